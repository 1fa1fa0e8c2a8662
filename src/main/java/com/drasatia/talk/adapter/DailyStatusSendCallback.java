/*
 * Handles the IM server's reply after a daily status is sent. On success it rebuilds the status
 * from the response, tags each returned image with the new status id and the local path of the
 * uploaded image, and saves the images and the status to the local database. On failure it marks
 * the locally held status as failed and saves it, so the row later offers resend and delete. It
 * reaches the original upload data through uploadCallback.task.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.im.request.ResponseHandler;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.codec.DailyStatusRequest;

import java.util.List;

class DailyStatusSendCallback extends ResponseHandler<DailyStatusRequest, ImProto.DailyStatusResponse> {
    final ImageUploadCallback uploadCallback;
    final DailyStatusRequest request;

    /**
     * ImageUploadCallback passes the same request object for both arguments. One goes to the base
     * handler, and the other is kept to convert the response.
     */
    DailyStatusSendCallback(ImageUploadCallback uploadCallback, DailyStatusRequest superRequest, DailyStatusRequest request) {
        super(superRequest);
        this.uploadCallback = uploadCallback;
        this.request = request;
    }

    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.DailyStatusResponse response) {
        AppManager.log('d', "DailyStatusAdd", "日常发布成功");
        DailyStatusRes dailyStatusRes = request.toDailyStatusRes(response);
        List<CommonImg> commonImgs = dailyStatusRes.getDailyStatusImg();

        if (commonImgs != null) {
            // 记录状态id与本地路径
            int i = 0;
            for (CommonImg img : commonImgs) {
                // The new server id is copied onto each image before saving, linking the stored
                // images to the saved status.
                img.setSourceId(dailyStatusRes.getDailyStatusId());
                // Each returned image gets the local path of the uploaded image at the same
                // position.
                img.setLocal(((CommonImg) uploadCallback.task.images.get(i++)).getLocal());
            }
            JuziSqliteManager.initDefaultDbName().saveCommonImgs(commonImgs);
        }
        // The status is saved whether or not it has images.
        JuziSqliteManager.initDefaultDbName().saveDailyStatus(dailyStatusRes.getDailyStatus());
    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError sendError) {
    }

    @Override
    public void onFailure() {
        AppManager.log('d', "DailyStatusAdd", "日常发布失败");
        // Marks the status held by the upload task, not one built from a response, because no
        // response exists on failure.
        DailyStatus dailyStatus = uploadCallback.task.status.getDailyStatus();
        dailyStatus.setStatus(DailyStatus.STATUS_FAILE);
        JuziSqliteManager.initDefaultDbName().saveDailyStatus(dailyStatus);
    }
}
