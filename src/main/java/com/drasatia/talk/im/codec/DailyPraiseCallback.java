/*
 * Finishes handling a praise whose daily status was not held locally, using the status fetched
 * from the server. The response is parsed into a single-status model and the status is saved. Its
 * images are tagged with the status key and saved, and the comment list in the response is passed
 * to deleteDailyStatusComments. Last, the DailyPraiseUser decides whether a message reminder is
 * saved. Only the two-argument onSuccess does work; the other three methods are empty.
 */
package com.drasatia.talk.im.codec;

import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.DailyStatusResSingleModel;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.callback.ResponseListener;

import java.util.ArrayList;

final class DailyPraiseCallback implements ResponseListener {

    /**
     * Praise copied from the push packet; after the status is saved it decides on the reminder and
     * builds it.
     */
    final DailyPraiseUser user;

    DailyPraiseCallback(DailyPraiseUser user) {
        this.user = user;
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
                // Each image gets the key of the status just saved so it can be linked to that
                // status row.
                for (CommonImg img : commonImgs) {
                    img.setDailyStatusKey(dailyStatus.getDailyStatusKey());
                }
                JuziSqliteManager.initDefaultDbName().saveCommonImgs(commonImgs);

                JuziSqliteManager.initDefaultDbName().deleteDailyStatusComments(res.getDailyStatusCommentResList());
                if (user.isNeedCreateReminder(dailyStatus)) {
                    JuziSqliteManager.initDefaultDbName().saveMessageReminder(user.createMsgReminder(dailyStatus), true);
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
