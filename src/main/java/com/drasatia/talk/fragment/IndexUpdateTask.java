/*
 * Lazily creates the fragment's sorter, replaces its contact list with the sorted result, then
 * posts an adapter refresh to the UI thread when an activity is attached.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.util.EntitySorter;

class IndexUpdateTask implements Runnable {
	final OfflineContactFragment fragment;

	IndexUpdateTask(OfflineContactFragment offlineContactFragment) {
		fragment = offlineContactFragment;
	}

	@Override
	public void run() {
		if (fragment.helper == null) {
			fragment.helper = new EntitySorter();
		}
		fragment.contacts = fragment.helper.sortEntities(fragment.contacts);

		if (fragment.activity != null) {
			fragment.activity.runOnUiThread(new AdapterRefreshRunnable(this));
		}
	}
}
