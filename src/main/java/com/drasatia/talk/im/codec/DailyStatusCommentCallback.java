/*
 * Finishes handling a pushed comment whose daily status was not held locally. The status fetched
 * from the server is parsed and saved, its images are tagged with the status key and saved, and
 * the response's comment list goes to deleteDailyStatusComments. Then the pushed comment decides
 * whether to save a message reminder. Unlike DailyPraiseCallback, the reminder check receives the
 * whole DailyStatusRes rather than only the status. Only the two-argument onSuccess does work.
 */
package com.drasatia.talk.im.codec;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.DailyStatusResSingleModel;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.callback.ResponseListener;

import java.util.ArrayList;

final class DailyStatusCommentCallback implements ResponseListener {

    /**
     * Comment parsed from the push packet; PushDispatcher marks it normal before this callback is
     * built.
     */
    final DailyStatusComment comment;

    DailyStatusCommentCallback(DailyStatusComment comment) {
        this.comment = comment;
    }

    @Override
    public void onSuccess(String s) {
    }

    @Override
    public void onSuccess(String s, ApiEndpoint endpoint) {

        DailyStatusResSingleModel singleModel = DailyStatusResSingleModel.parse(s, DailyStatusResSingleModel.class);

        if (singleModel != null) {

            DailyStatusRes res = singleModel.getDailyStatuses();

            if (res != null) {

                DailyStatus dailyStatus = res.getDailyStatus();
                JuziSqliteManager.initDefaultDbName().saveDailyStatusAsync(dailyStatus);

                ArrayList<CommonImg> commonImgs = res.getDailyStatusImg();
                for (CommonImg img : commonImgs) {
                    img.setDailyStatusKey(dailyStatus.getDailyStatusKey());
                }
                JuziSqliteManager.initDefaultDbName().saveCommonImgs(commonImgs);

                JuziSqliteManager.initDefaultDbName().deleteDailyStatusComments(res.getDailyStatusCommentResList());
                if (comment.isNeedCreateReminder(res)) {
                    // saveMessageReminder is used here because no local status existed;
                    // PushDispatcher calls updateMessageReminder when the status is already
                    // stored.
                    JuziSqliteManager.initDefaultDbName().saveMessageReminder(comment.createMsgReminder(dailyStatus), true);
                }
            }
        }
    }

    @Override
    public void onFailure(String s) {
    }

    @Override
    public void onFailure(String s, ApiEndpoint endpoint) {
    }

}
