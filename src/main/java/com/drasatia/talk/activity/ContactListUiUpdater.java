/*
 * Pushes the lists rebuilt by the refresh task into the contact adapter on the UI thread, hides
 * the loading view and marks the screen as loaded.
 */
package com.drasatia.talk.activity;

import android.view.View;

class ContactListUiUpdater implements Runnable {

    final ContactListRefreshRunnable parent;

    ContactListUiUpdater(ContactListRefreshRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.adapter.setPendingUsers(parent.activity.allUsers);
        parent.activity.adapter.setUsers(parent.activity.focusedUsers, parent.activity.friendList);
        parent.activity.adapter.notifyDataSetChanged();
        parent.activity.loadingView.setVisibility(View.GONE);
        parent.activity.wasLoaded = true;
    }

}
