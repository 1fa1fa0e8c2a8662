/*
 * Receives the HONGBAO_SEND reply for SendEnvelopeFragment.sendHongbao. On success it refreshes
 * the tracked balance when tracking is enabled. If the reply holds a hongbao, the fragment stores
 * it under the messageId sent with the request. On failure it re-enables the send button that
 * sendHongbao disabled. Only the endpoint variants act.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.entity.HongbaoSendRes;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ToastUtil;

class HongbaoSendCallback implements ResponseListener {
    final SendEnvelopeFragment fragment;
    final String messageId;

    HongbaoSendCallback(SendEnvelopeFragment fragment, String messageId) {
        this.fragment = fragment;
        this.messageId = messageId;
    }

    @Override
    public void onSuccess(String content) {
    }

    @Override
    public void onSuccess(String content, ApiEndpoint endpoint) {
        HongbaoSendRes res = HongbaoSendRes.parse(content, HongbaoSendRes.class);
        if (ToastUtil.isBalanceTrackingEnabled()) {
            CallBalanceTracker.getInstance().requestBalance(true);
        }
        if (res != null && res.getHongbao() != null) {
            this.fragment.saveSentHongbao(res.getHongbao(), this.messageId);
        }
    }

    @Override
    public void onFailure(String content) {
    }

    @Override
    public void onFailure(String content, ApiEndpoint endpoint) {
        if (this.fragment.sendButton != null) {
            this.fragment.sendButton.setEnabled(true);
        }
    }
}
