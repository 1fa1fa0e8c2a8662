package com.drasatia.talk.activity;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.upload.UploadListener;

import java.util.List;

/**
 * Result of an image message upload: the uploaded url becomes the message's picture and the
 * message is sent; a failed upload marks it failed (status 2) so it can be resent.
 */
class MessageUploadCallback implements UploadListener {
    final AbstractChatActivity activity;
    final JuziMessage message;

    MessageUploadCallback(AbstractChatActivity activity, JuziMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onSuccess(List<String> imageUrls) {
        message.setPicUrl(imageUrls.get(0));
        activity.sendMessage(message);
    }

    @Override
    public void onFailure(Exception exception) {
        AppManager.log('e', activity.tag, "图片上传失败");
        message.setMessageStatus(JuziMessage.STATUS_SEND_FAILED);
        activity.saveMessageAsync(message);
    }
}
