package com.drasatia.talk.activity;

/**
 * Runnable that notifies dailyStatusAdapter of changed data; notifyDataSetChanged has to run on
 * the UI thread.
 */
class PersonHomeAdapterRefresher implements Runnable {

	final PersonHomeActivity outer;
	PersonHomeAdapterRefresher(PersonHomeActivity outer) { this.outer = outer; }

	@Override
	public void run() {
		outer.dailyStatusAdapter.notifyDataSetChanged();
	}
}
