/*
 * Stand-in for the Easemob SDK's FileMessageBody: an attachment with a local and a remote
 * address. No attachment arrives through the local stand-in, so none is downloaded and the
 * download callback is never called.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {

    String localUrl;
    String remoteUrl;

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setDownloadCallback(EMCallBack callback) {
    }
}
