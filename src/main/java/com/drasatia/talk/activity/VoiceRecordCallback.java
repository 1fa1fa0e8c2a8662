/*
 * Adapts VoiceUploader's untyped callbacks to JuziMessage voice messages. createEntity builds a
 * message, marks it in progress and queues its save; saveEncodedFile and prepareUpload record the
 * current file path with stage code 2 or 1 in extraJson; onUploaded stores the remote key and
 * sends; setUploadStatus marks failure and saves. Each entity the uploader hands back must be a
 * JuziMessage, since every callback casts it. The stage code is what resendFailedMessage reads to
 * choose between re-encoding and requesting an upload token.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.library.VoiceUploader;

class VoiceRecordCallback implements VoiceUploader.VoiceStore {
    final AbstractChatActivity activity;

    VoiceRecordCallback(AbstractChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setUploadStatus(Object entity, int status) {
        markVoiceError((JuziMessage) entity, status);
    }

    @Override
    public void onUploaded(Object entity, String key) {
        setVoiceRemotePath((JuziMessage) entity, key);
    }

    @Override
    public Object createEntity(String path, long duration) {
        return createVoiceMessage(path, duration);
    }

    @Override
    public boolean saveEncodedFile(Object entity, String path) {
        return markVoiceAmr((JuziMessage) entity, path);
    }

    @Override
    public boolean prepareUpload(Object entity, String opusPath) {
        return markVoiceOpus((JuziMessage) entity, opusPath);
    }

    public JuziMessage createVoiceMessage(String opusPath, long duration) {
        JuziMessage message = activity.createVoiceMessage();
        message.setMessageStatus(JuziMessage.STATUS_SEND_PROGRESS);
        message.setLocalPath(opusPath);
        message.setExtraJson(String.valueOf(1));
        // Milliseconds are truncated to whole seconds; for example, 2999 ms gives a length of 2.
        message.setLength((int) (duration / 1000L));
        JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
        return message;
    }

    public boolean markVoiceOpus(JuziMessage message, String opusPath) {
        message.setLocalPath(opusPath);
        message.setExtraJson(String.valueOf(1));
        return true;
    }

    public boolean markVoiceAmr(JuziMessage message, String amrPath) {
        message.setLocalPath(amrPath);
        message.setExtraJson(String.valueOf(2));
        return true;
    }

    public void markVoiceError(JuziMessage message, int fallback) {
        // The reported status replaces the stage code, so a later resend resumes from whatever
        // stage that value names.
        message.setExtraJson(String.valueOf(fallback));
        message.setMessageStatus(JuziMessage.STATUS_SEND_FAILED);
        activity.saveMessageAsync(message);
    }

    public void setVoiceRemotePath(JuziMessage message, String remotePath) {
        message.setRemotePath(remotePath);
        // Sending happens only after the remote path is set, so the outgoing message carries the
        // uploaded key.
        activity.sendMessage(message);
    }

}
