/*
 * Notification for a change of login status: setAppStatus wraps the status in a new instance and
 * passes it to GlobalNotifyReceiver.broadcast, and receivers recognise it by its APP_STATUS type.
 */
package com.drasatia.talk.entity.notify;

import com.drasatia.talk.model.LoginStatus;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;

public class AppStatus extends BaseNotify {
    @Override
    public NotifyType getType() {
        return NotifyType.APP_STATUS;
    }
    
    private LoginStatus status;

    public LoginStatus getStatus() {
        return status;
    }

    public void setStatus(LoginStatus status) {
        this.status = status;
    }

    public static void setAppStatus(LoginStatus status){
        AppStatus appStatus = new AppStatus();
        appStatus.setStatus(status);
        GlobalNotifyReceiver.broadcast(appStatus);
    }
}
