/*
 * Handles the server's reply to publishing a daily status. On success it builds the status from
 * the reply, fills in the source id and local path for each returned image, and saves the images
 * and the status to the database.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.im.codec.DailyStatusRequest;
import com.drasatia.talk.im.proto.ImProto.DailyStatusResponse;
import com.drasatia.talk.im.proto.ImProto.ImSession;
import com.drasatia.talk.im.proto.ImProto.SendError;
import com.drasatia.talk.im.request.ResponseHandler;

import java.util.List;

class DailyStatusAddCallback extends ResponseHandler<DailyStatusRequest, DailyStatusResponse> {

    /**
     * It converts the reply into a DailyStatusRes; it is the same request object as the one given
     * to the superclass.
     */
    final DailyStatusRequest statusRequest;

    final DailyImageUploadCallback parent;

    DailyStatusAddCallback(DailyImageUploadCallback parent, DailyStatusRequest request, DailyStatusRequest statusRequest) {
        super(request);
        this.parent = parent;
        this.statusRequest = statusRequest;
    }

    @Override
    public void onSuccess(ImSession session, DailyStatusResponse response) {
        AppManager.log('d', "DailyStatusAdd", "日常发布成功");
        DailyStatusRes res = statusRequest.toDailyStatusRes(response);
        List<CommonImg> commonImgs = res.getDailyStatusImg();
        if (commonImgs != null) {
            for (int i = 0; i < commonImgs.size(); i++) {
                CommonImg img = commonImgs.get(i);
                // Every image is tied to the id of the new status.
                img.setSourceId(res.getDailyStatusId());
                // Each returned image takes the local path of the commonImgs entry at its position,
                // the order in which DailyImageUploadCallback set the uploaded addresses.
                img.setLocal(parent.task.activity.commonImgs.get(i).getLocal());
            }
            // The images are saved only when the reply has any, but the status itself is always
            // saved.
            JuziSqliteManager.initDefaultDbName().saveCommonImgs(commonImgs);
        }
        JuziSqliteManager.initDefaultDbName().saveDailyStatus(res.getDailyStatus());
    }

    /**
     * Failure saves the original status as failed. onError saves it as failed in the same way.
     */
    @Override
    public void onFailure() {
        AppManager.log('d', "DailyStatusAdd", "日常发布失败");
        parent.task.status.setStatus(DailyStatus.STATUS_FAILE);
        JuziSqliteManager.initDefaultDbName().saveDailyStatus(parent.task.status);
    }

    @Override
    public void onError(ImSession session, SendError error) {
        // A send error is handled exactly as a failure.
        onFailure();
    }

}
