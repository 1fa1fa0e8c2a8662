/*
 * Handles the response to a decoration request for one key: a parsed result is turned into a
 * DecorationModel with the stored key and timestamp, passed to removeDecorationModelAsync on the
 * default database, and the owning adapter is asked to refresh after 500 ms.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.entity.DecorationModelRes;
import com.drasatia.talk.entity.netresponse.DecorationModelNetRes;
import com.drasatia.talk.net.ApiEndpoint;

/**
 * Handles the decoration fetch started by a chat adapter and asks that adapter to refresh once
 * the response is handled.
 */
class DecorationCallback implements ResponseListener {
    final ChatAdapter owner;
    final String decorationKey;
    final long timestamp;

    DecorationCallback(ChatAdapter owner, String decorationKey, long timestamp) {
        this.owner = owner;
        this.decorationKey = decorationKey;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess(String data) {

    }

    @Override
    public void onSuccess(String data, ApiEndpoint endpoint) {
        // A null parse result skips both the database step and the refresh; failure callbacks do
        // nothing either.
        DecorationModelNetRes res = DecorationModelNetRes.parse(data, DecorationModelNetRes.class);
        if (res != null) {
            DecorationModelRes model = res.getModel();
            final DecorationModel decorationModel = DecorationModelRes.parseToModel(decorationKey, model,
                    timestamp);

            JuziSqliteManager.initDefaultDbName().removeDecorationModelAsync(decorationModel);
            owner.sendRefreshDelayed(500L);
        }
    }

    @Override
    public void onFailure(String data) {

    }

    @Override
    public void onFailure(String data, ApiEndpoint endpoint) {
    }
}
