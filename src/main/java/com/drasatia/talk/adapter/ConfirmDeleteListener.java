/*
 * Runs when the user confirms deleting a status. It sends the delete request, removes the status
 * from the local database and drops it from the adapter's list.
 */
package com.drasatia.talk.adapter;

import android.content.DialogInterface;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.im.codec.DeleteStatusRequest;
import com.drasatia.talk.im.messaging.IMSender;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final DeleteClickListener parent;

	ConfirmDeleteListener(DeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DeleteStatusRequest request = new DeleteStatusRequest(310, 101);
		IMSender.getInstance().sendStatusLike(parent.status.getDailyStatusId(),
				request, new DeleteStatusCallback(this, request));
		JuziSqliteManager.initDefaultDbName().removeDailyStatusAsync(
				parent.status.getDailyStatus());
		// Removal uses the position captured when the row was bound. notifyDataSetChanged then
		// copies allStatuses into the displayed list, so the row disappears right away rather than
		// in DeleteStatusCallback.
		parent.adapter.allStatuses.remove(parent.position);
		parent.adapter.notifyDataSetChanged();
	}

}
