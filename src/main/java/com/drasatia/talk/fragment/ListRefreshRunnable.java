/*
 * Refreshes the header contact count on the UI thread after a user record is updated.
 */
package com.drasatia.talk.fragment;

class ListRefreshRunnable implements Runnable {

	final ContactFragment fragment;

	ListRefreshRunnable(ContactFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.adapter.showContactCount(fragment.headerView);
	}
}
