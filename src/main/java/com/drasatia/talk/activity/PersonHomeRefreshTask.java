package com.drasatia.talk.activity;

/**
 * Applies isFriend to the header's live mode when a presenter exists, then asks for the options
 * menu to be rebuilt.
 */
class PersonHomeRefreshTask implements Runnable {

	final PersonHomeActivity outer;
	PersonHomeRefreshTask(PersonHomeActivity outer) { this.outer = outer; }

	@Override
	public void run() {
		if (outer.headerPresenter != null) { outer.headerPresenter.setLiveMode(outer.isFriend); }
		outer.supportInvalidateOptionsMenu();
	}
}
