/*
 * Receives the result of uploading a new status's images: on success, it writes the returned URLs
 * into the pending images and sends the status to the server; on failure, it marks the status as
 * failed in the local database.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.im.codec.DailyStatusRequest;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.upload.UploadListener;

import java.util.List;

class ImageUploadCallback implements UploadListener {
    final PublishImagesTask owner;

    ImageUploadCallback(PublishImagesTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(List<String> imageUrls) {
        AppManager.log('d', "ImageUrls", imageUrls.toString());
        // URL i goes to image i, so the images list must hold at least as many entries as
        // imageUrls, in upload order.
        for (int i = 0; i < imageUrls.size(); i++) {
            ((CommonImg) owner.images.get(i)).setHigh(imageUrls.get(i));
        }
        DailyStatusRequest request = new DailyStatusRequest(310, 100);
        // The same request object is passed twice to PublishStatusCallback, which later uses it to
        // convert the server reply into a DailyStatusRes.
        IMSender.getInstance().sendDailyStatus(owner.res.getDailyStatusKey(), owner.res.getContent(), owner.images, request, new PublishStatusCallback(this, request, request));
    }

    @Override
    public void onFailure(Exception e) {
        AppManager.log('d', "DailyStatusAdd", "日常发布失败");
        DailyStatus status = owner.res.getDailyStatus();
        // Saving STATUS_FAILE is what makes DetailRefreshTask show the resend and delete buttons
        // for this status.
        status.setStatus(DailyStatus.STATUS_FAILE);
        JuziSqliteManager.initDefaultDbName().saveDailyStatus(status);
        e.printStackTrace();
    }
}
