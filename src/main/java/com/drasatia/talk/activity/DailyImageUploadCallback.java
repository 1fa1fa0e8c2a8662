/*
 * Handles the result of uploading daily-status images, clearing the activity's uploading flag in
 * both paths. On success each uploaded address is written into the matching commonImgs entry, and
 * the status is then sent over the IM channel.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.im.codec.DailyStatusRequest;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.upload.UploadListener;

import java.util.List;

class DailyImageUploadCallback implements UploadListener {

    final DailyStatusPublishTask task;

    DailyImageUploadCallback(DailyStatusPublishTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(List<String> imageUrls) {
        task.activity.uploading = false;
        AppManager.log('d', "ImageUrls", imageUrls.toString());
        for (int i = 0; i < imageUrls.size(); i++) {
            // Matching is by position: the i-th address goes to the i-th entry, so commonImgs
            // needs at least as many entries as there are addresses.
            task.activity.commonImgs.get(i).setHigh(imageUrls.get(i));
        }
        DailyStatusRequest request = new DailyStatusRequest(310, 100);
        // The same request object goes to DailyStatusAddCallback twice, as the handler's request
        // and as the object used to convert the reply.
        IMSender.getInstance().sendDailyStatus(task.text, task.imagePath, task.activity.commonImgs, request, new DailyStatusAddCallback(this, request, request));
    }

    @Override
    public void onFailure(Exception exception) {
        task.activity.uploading = false;
        AppManager.log('d', "DailyStatusAdd", "日常发布失败");
        // On an upload failure nothing is sent, and the status is stored locally as failed.
        task.status.setStatus(DailyStatus.STATUS_FAILE);
        JuziSqliteManager.initDefaultDbName().saveDailyStatus(task.status);
        exception.printStackTrace();
    }

}
