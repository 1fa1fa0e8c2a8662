/*
 * Negative-button handler of the delete-confirmation dialog; it only dismisses the dialog and
 * leaves the status list unchanged.
 */
package com.drasatia.talk.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

	final DeleteClickListener parent;

	CancelDeleteListener(DeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
