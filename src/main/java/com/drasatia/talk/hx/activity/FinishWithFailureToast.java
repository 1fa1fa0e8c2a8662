/*
 * Runnable for a failed customer contact: it dismisses the host task's progress dialog, finishes
 * the host activity, then shows a short toast made of a failure string followed by the given
 * message.
 */
package com.drasatia.talk.hx.activity;

import android.widget.Toast;

class FinishWithFailureToast implements Runnable {
	final ContactCustomerTask host;
	final String message;
	FinishWithFailureToast(ContactCustomerTask host, String message) {
		this.host = host;
		this.message = message;
	}

	@Override
	public void run() {
		host.progressDialog.dismiss();
		host.activity.finish();
		// The toast uses the application context rather than the activity, which has just been
		// finished above.
		Toast.makeText(
						host.activity.getApplicationContext(),
						host.activity
								.getResources()
								.getString(
										com.drasatia.talk.R.string.is_contact_customer_failure_seconed)
								+ message,
						Toast.LENGTH_SHORT).show();
	}
}
