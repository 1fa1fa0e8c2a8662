/*
 * Calls a(true, true) on the activity's q_2 when its scale is exactly 1, then counts down the
 * latch so f stops waiting.
 */
package com.soundcloud.android.crop;

import java.util.concurrent.CountDownLatch;

class g implements Runnable {
	final f b;
	final CountDownLatch a;

	g(f parent, CountDownLatch latch){
		b = parent;
		a = latch;
	}

	@Override
	public void run() {
		if (b.a.q_2.getScale() == 1F) {
			b.a.q_2.a(true, true);
		}
		a.countDown();
	}
}
