/*
 * Calls b() on the task and invalidates q_2. When q_2.a holds exactly one entry, it stores that
 * entry in r and calls r.a(true).
 */
package com.soundcloud.android.crop;

class j implements Runnable {
	final CropImageActivity.a_2 a;

	j(CropImageActivity.a_2 task){ a = task; }

	@Override    public void run() {
		a.b();

		a.this$0.q_2.invalidate();
		if (a.this$0.q_2.a.size() == 1)
		{
			a.this$0.r = a.this$0.q_2.a.get(0);
			a.this$0.r.a(true);
		}
	}
}
