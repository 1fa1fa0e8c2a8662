/*
 * Handles a user-info response for one chat message. A UserBasic that parses and is complete gets
 * attached to the message and passed to the database, and a chat refresh is scheduled 500 ms
 * later. Failures are ignored.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.network.callback.BaseResponseHandler;

class UserBasicResponseHandler extends BaseResponseHandler {
    final ChatAdapter adapter;
    final JuziMessage message;
    
    UserBasicResponseHandler(ChatAdapter adapter, BaseActivity activity, ResponseListener callback, boolean showErrorMsg, JuziMessage message) {
        super(activity, callback, showErrorMsg);
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void handleSuccess(String content) {
        UserBasic basic = UserBasic.parse(content, UserBasic.class);
        // Unparsable or incomplete data leaves the message untouched and triggers no refresh.
        if (basic != null && basic.isComplete()) {
            message.setBasic(basic);
            JuziSqliteManager.initDefaultDbName().removeUserBasicAsync(basic);
            // This uses a fixed 500 ms delay, not the ChatAdapter.delay used by the send callback.
            adapter.sendRefreshDelayed(500);
        }
    }

    @Override
    public void handleFailure(String content) {
    }
}
