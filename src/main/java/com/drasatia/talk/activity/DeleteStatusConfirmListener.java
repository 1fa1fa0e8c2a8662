/*
 * Runs when the user confirms deleting a status in DailyStatusDetailActivity: it sends a delete
 * request to the server, removes the status from the local database and closes the detail screen
 * with a result code.
 */
package com.drasatia.talk.activity;

import android.content.DialogInterface;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.im.codec.DeleteStatusRequest;
import com.drasatia.talk.im.messaging.IMSender;

class DeleteStatusConfirmListener implements DialogInterface.OnClickListener {
    final DailyStatusDetailActivity activity;

    DeleteStatusConfirmListener(DailyStatusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeleteStatusRequest request = new DeleteStatusRequest(310, 101);
        // The request and its DeleteStatusCallback are built together so the callback keeps a
        // reference to the same request object it answers.
        IMSender.getInstance().sendStatusLike(activity.dailyStatusRes.getDailyStatusId(), request, new DeleteStatusCallback(this, request));
        JuziSqliteManager.initDefaultDbName().removeDailyStatusAsync(activity.dailyStatusRes.getDailyStatus());
        // The local removal, the result and finish() all happen right after sending, without
        // waiting for the server reply, so the screen closes even if the request later fails.
        activity.setResult(MessageReminderActivity.CLOSE_REQUEST_CODE);
        activity.finish();
    }
}
