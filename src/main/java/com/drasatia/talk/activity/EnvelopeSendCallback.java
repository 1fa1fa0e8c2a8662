/*
 * Handles the reply to sending a chat room envelope. On success it may refresh the call balance
 * and saves an envelope message from the returned id, and on failure it turns the send button back
 * on.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class EnvelopeSendCallback implements ResponseListener {

    final ChatRoomEnvelopeSendActivity activity;

    final String roomId;

    EnvelopeSendCallback(ChatRoomEnvelopeSendActivity activity, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
        if (ToastUtil.shouldRefreshBalance()) {
            CallBalanceTracker.getInstance().requestBalance(true);
        }
        try {
            JSONObject result = new JSONObject(response);
            // If the reply has no long "hongbaoId" field, the exception is only printed and no
            // message is saved.
            activity.saveEnvelopeMessage(result.getLong("hongbaoId"), roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String content) {
    }

    @Override
    public void onFailure(String content, ApiEndpoint endpoint) {
        // The button is turned back on here so the user can retry the send.
        if (activity.sendButton != null) {
            activity.sendButton.setEnabled(true);
        }
    }

}
