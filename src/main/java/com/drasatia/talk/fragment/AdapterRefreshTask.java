/*
 * Runs on the UI thread once a contact sort has finished: it hands the fragment's three user lists
 * to the adapter, updates the header count, hides the loading view and sets dataReady.
 */
package com.drasatia.talk.fragment;

import android.view.View;

class AdapterRefreshTask implements Runnable {

	final ContactSortTask parent;

	AdapterRefreshTask(ContactSortTask task) {
		parent = task;
	}

	@Override
	public void run() {
		parent.fragment.adapter.setPendingUsers(parent.fragment.displayUsers);
		parent.fragment.adapter.setUsers(parent.fragment.focusUsers, parent.fragment.allUsers);
		parent.fragment.adapter.showContactCount(parent.fragment.headerView);
		parent.fragment.loadingView.setVisibility(View.GONE);
		parent.fragment.dataReady = true;
	}
}
