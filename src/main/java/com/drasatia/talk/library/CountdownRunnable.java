/*
 * Ticks a button's countdown: each run decrements the count, shows text such as "Send(2s)" and
 * reposts itself on the handler one second later. At zero it re-enables the button and restores
 * the plain label.
 */
package com.drasatia.talk.library;

import android.os.Handler;
import android.widget.Button;

public class CountdownRunnable implements Runnable {
	int secondsLeft;
	String label;
	Button button;
	Handler handler;

	public CountdownRunnable(Button button, Handler handler, String label, int seconds) {
		this.label = label;
		secondsLeft = seconds;
		this.button = button;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (secondsLeft > 0) {
			secondsLeft--;
			button.setText(String.format("%s(%ds)", label, secondsLeft));
			handler.postDelayed(this, 1000);
		}
		else {
			button.setEnabled(true);
			button.setText(label);
		}
	}
}
