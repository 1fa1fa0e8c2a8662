/*
 * Callbacks for a min-max range change and for index-based selection events.
 */
package com.drasatia.talk.callback;

public interface ValueListener {
	public void onRangeChanged(int min, int max);

	public void onIndexSelected(int index);

	public void onItemChanged(int index);

	public void onPageSelected2(int index);
}
