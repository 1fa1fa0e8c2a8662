/*
 * Handles the IM send result for a present or decoration message. On success it refreshes the
 * balance from the call tracker during a call, or from the server otherwise. It reports type-7
 * present messages to the activity and stores the message if it was not saved before sending.
 */
package com.drasatia.talk.widget;

import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.util.ToastUtil;

class MessageSendCallback implements IMSender.SendListener<JuziMessage> {
    final GiftSelectPopup popup;
    final boolean saveOnSend;

    MessageSendCallback(GiftSelectPopup popup, boolean saveOnSend) {
        this.popup = popup;
        this.saveOnSend = saveOnSend;
    }

    @Override
    public void onSuccess(JuziMessage message) {
        if (ToastUtil.isInCall()) {
            CallBalanceTracker.getInstance().requestBalance(true);
        } else {
            popup.refreshBalance();
        }
        if (message.getMessageType() == 7) {
            popup.activity.onPresent(message.getDirection(), (PresentModel) message.getExtra());
        }
        // Messages sent with saveOnSend true were stored before sending, so only the others are
        // saved here.
        if (!saveOnSend) {
            JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
        }
    }

    @Override
    public void onError(JuziMessage entity, ImProto.SendError error) {
        // Unsaved messages are also stored on failure, except when the error code is 98000.
        if (!saveOnSend && entity != null && error != null) {
            if (error.getErrorCode() != 98000) {
                JuziSqliteManager.initDefaultDbName().saveMessageInBack(
                        entity);
            }
        }
    }
}
