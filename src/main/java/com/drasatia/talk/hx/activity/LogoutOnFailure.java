/*
 * Runnable for a failed customer contact: it dismisses the host's progress dialog, logs the app
 * out with no callback, and shows a long failure toast.
 */
package com.drasatia.talk.hx.activity;

import android.widget.Toast;

import com.drasatia.talk.JuziApplication;

class LogoutOnFailure implements Runnable {
	final ContactCustomerTask host;
	LogoutOnFailure(ContactCustomerTask host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.progressDialog.dismiss();
		JuziApplication.getInstance().logout(null);
		Toast.makeText(host.activity.getApplicationContext(),
			com.drasatia.talk.R.string.is_contact_customer_failure,
				Toast.LENGTH_LONG).show();
	}
}
