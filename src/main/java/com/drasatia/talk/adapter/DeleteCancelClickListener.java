/*
 * Negative-button handler for the delete confirmation dialog built by DeleteStatusClickListener;
 * pressing it only dismisses the dialog, so nothing is sent or removed.
 */
package com.drasatia.talk.adapter;

import android.content.DialogInterface;

class DeleteCancelClickListener implements DialogInterface.OnClickListener {

	final DeleteStatusClickListener parent;

	DeleteCancelClickListener(
			final DeleteStatusClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
