/*
 * Posted task that asks the owning call-topic popup to hide its topics.
 */
package com.drasatia.talk.widget;

class PanelHideRunnable implements Runnable {
    final CallTopicPopup owner;

    PanelHideRunnable(CallTopicPopup owner){
        this.owner = owner;
    }

    @Override public void run() {
        owner.hideTopics();
    }
}
