/*
 * Positive-button handler of the delete confirmation dialog: it sends a delete request for the
 * chosen status, removes the status from the local database, then drops it from the adapter's list
 * and redraws it.
 */
package com.drasatia.talk.adapter;

import android.content.DialogInterface;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.im.codec.DeleteStatusRequest;
import com.drasatia.talk.im.messaging.IMSender;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

	final DeleteStatusClickListener parent;
	
	DeleteConfirmClickListener(
			final DeleteStatusClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 删除
        DeleteStatusRequest bcRequest = new DeleteStatusRequest(310, 101);
        IMSender.getInstance().sendStatusLike(
        		parent.status.getDailyStatusId(), 
        		bcRequest, 
        		new DeleteStatusResponseHandler(this, bcRequest));
        
        JuziSqliteManager.initDefaultDbName().removeDailyStatusAsync(parent.status.getDailyStatus());
        
        // The local database and list are updated right away, without waiting for the server's
        // reply to the request sent above.
        parent.adapter.statuses.remove(parent.status);
        parent.adapter.notifyDataSetChanged();
		
	}

}
