/*
 * Posted task that hides the given audio record view by setting it to GONE, so it takes no layout
 * space.
 */
package com.drasatia.talk.widget;

import android.view.View;

class HideRecordRunnable implements Runnable{
    final ChatAudioRecord record;
    HideRecordRunnable(ChatAudioRecord record){
        this.record = record;
    }

    @Override public void run() {
        record.setVisibility(View.GONE);
    }
}
