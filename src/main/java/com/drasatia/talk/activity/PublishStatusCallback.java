/*
 * Handles the server reply after a status and its uploaded image URLs are sent. On success, it
 * builds the stored status from the reply, copies each uploaded image's local path onto the
 * returned images and saves both. On failure, it marks the pending status as failed.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.im.codec.DailyStatusRequest;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.ResponseHandler;
import com.drasatia.talk.AppManager;

import java.util.List;

class PublishStatusCallback extends ResponseHandler<DailyStatusRequest, ImProto.DailyStatusResponse> {
    final ImageUploadCallback owner;
    final DailyStatusRequest request;

    /**
     * super gets the first request and the field gets the second; ImageUploadCallback passes the
     * same object for both.
     */
    PublishStatusCallback(ImageUploadCallback owner, DailyStatusRequest request,
                          DailyStatusRequest statusRequest) {
        super(request);
        this.owner = owner;
        this.request = statusRequest;
    }

    @Override
    public void onSuccess(ImProto.ImSession session, ImProto.DailyStatusResponse value) {
        AppManager.log('d', "DailyStatusAdd", "日常发布成功");
        // The reply is turned into a DailyStatusRes by the request that produced it, so the
        // request field must be the one that was sent.
        DailyStatusRes res = request.toDailyStatusRes(value);
        List<CommonImg> imgs = res.getDailyStatusImg();
        // The returned images must be no more than the uploaded ones and in the same order:
        // returned image 1 takes the local path of uploaded image 1.
        if (imgs != null) {
            int index = 0;
            for (CommonImg img : imgs) {
                img.setSourceId(res.getDailyStatusId());
                // Each returned image gets the local path of the uploaded image at the same position,
                // so later displays prefer that local file over the remote URL.
                img.setLocal(((CommonImg) owner.owner.images.get(index++)).getLocal());
            }
            JuziSqliteManager.initDefaultDbName().saveCommonImgs(imgs);
        }
        JuziSqliteManager.initDefaultDbName().saveDailyStatus(res.getDailyStatus());
    }

    @Override
    public void onError(ImProto.ImSession session, ImProto.SendError error) {

    }

    @Override
    public void onFailure() {
        AppManager.log('d', "DailyStatusAdd", "日常发布失败");
        DailyStatus status = owner.owner.res.getDailyStatus();
        // Marks the original pending status as failed, like an upload failure, so the detail
        // screen offers resend and delete.
        status.setStatus(DailyStatus.STATUS_FAILE);
        JuziSqliteManager.initDefaultDbName().saveDailyStatus(status);
    }
}
