/*
 * Receives the result of uploading a status's local images. On success it copies each returned URL
 * into the matching image's high field, then sends the status text and images over IM, handing the
 * reply to DailyStatusSendCallback. On failure it marks the stored status as failed, the same way
 * a failed send does.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.im.codec.DailyStatusRequest;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.upload.UploadListener;

import java.util.List;

class ImageUploadCallback implements UploadListener {
    final ImageUploadTask task;

    ImageUploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(List<String> urls) {
        AppManager.log('d', "ImageUrls", urls.toString());
        // URLs are matched to images by index: urls.get(0) goes to images.get(0), and so on.
        for (int i = 0; i < urls.size(); i++) {
            ((CommonImg) task.images.get(i)).setHigh(urls.get(i));
        }

        // The same request object serves as both the handler's request and the one kept for
        // converting the response.
        final DailyStatusRequest dailyStatusRequest = new DailyStatusRequest(310, 100);
        IMSender.getInstance().sendDailyStatus(task.status.getDailyStatusKey(), task.status.getContent(),
                task.images, dailyStatusRequest, new DailyStatusSendCallback(this, dailyStatusRequest, dailyStatusRequest));
    }

    @Override
    public void onFailure(Exception msg) {
        AppManager.log('d', "DailyStatusAdd", "日常发布失败");
        DailyStatus dailyStatus = task.status.getDailyStatus();
        dailyStatus.setStatus(DailyStatus.STATUS_FAILE);
        JuziSqliteManager.initDefaultDbName().saveDailyStatus(dailyStatus);
        // The failed state is saved before the stack trace is printed, so the row can offer resend
        // after the next reload.
        msg.printStackTrace();
    }
}
