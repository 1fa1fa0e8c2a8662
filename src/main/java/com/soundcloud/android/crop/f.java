/*
 * Posts a g to the activity's e_3, blocks on a one-count latch until g runs, then calls a() on a
 * new a_2. An interrupt while waiting is rethrown as a RuntimeException.
 */
package com.soundcloud.android.crop;

import java.util.concurrent.CountDownLatch;

class f implements Runnable {
	final CropImageActivity a;

	f(CropImageActivity activity){ a = activity; }


	@Override
	public void run() {
		CountDownLatch latch = new CountDownLatch(1);
		a.e_3.post(new g(this, latch));
		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		a.new a_2().a();
	}
}
