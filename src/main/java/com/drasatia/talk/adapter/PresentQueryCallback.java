/*
 * Handles the response to a present query for one user. It parses the body, builds a PresentModel
 * for that user id, hands it to the local database and then redraws the chat list. Only the
 * endpoint-aware success callback acts; the plain success callback and both failure callbacks do
 * nothing.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.GetPresentModel;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.UserPresentRes;
import com.drasatia.talk.net.ApiEndpoint;

class PresentQueryCallback implements ResponseListener {
    final ChatAdapter adapter;
    final String userId;
    
    PresentQueryCallback(ChatAdapter adapter, String userId) {
        this.adapter = adapter;
        this.userId = userId;
    }
    
    @Override
    public void onSuccess(String content) {
        // Don't handle the case. 
    }

    @Override
    public void onSuccess(String content, ApiEndpoint endpoint) {
        // A body that parses to null skips both the database step and the redraw.
        GetPresentModel p = GetPresentModel.parse(content, GetPresentModel.class);
        if (p != null) {
            UserPresentRes present = p.getPresent();
            PresentModel presentModel = UserPresentRes.createPresentModel(userId, present);
            JuziSqliteManager.initDefaultDbName().removePresentModelAsync(presentModel);
            // notifyDataSetChanged runs right after the asynchronous database call is issued.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String content) {
        // Don't handle the case.
    }

    @Override
    public void onFailure(String content, ApiEndpoint endpoint) {
        // Don't handle the case. 
    }
}
