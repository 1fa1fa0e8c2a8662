/*
 * Refreshes the header contact count on the UI thread after a friend relation is removed.
 */
package com.drasatia.talk.fragment;

class ContactRefreshRunnable implements Runnable {

	final ContactFragment fragment;

	ContactRefreshRunnable(ContactFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.adapter.showContactCount(fragment.headerView);
	}
}
