/*
 * Applies the server's reply to a like. It parses the new praise info, stores it on the status,
 * saves the praise users to the database, and redraws the row's count, liker names and pressed
 * icon. Liker names are resolved locally: the signed-in user becomes "我", and others take the
 * display name of a stored UserBasic with a nonzero id, or else keep the name from the response.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusPraiseModel;
import com.drasatia.talk.entity.DailyStatusPraiseRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ToastUtil;

class PraiseResponseCallback implements ResponseListener {
    final PraiseClickListener parent;

    PraiseResponseCallback(PraiseClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String response) {
        DailyStatusPraiseModel dailyStatusPraiseModel = DailyStatusPraiseModel.parse(response, DailyStatusPraiseModel.class);
        // An unparseable response changes nothing and shows no toast.
        if (dailyStatusPraiseModel != null) {
            DailyStatusPraiseRes dailyStatusPraiseRes = dailyStatusPraiseModel.getDailyStatusPraise();
            parent.status.setDailyStatusPraiseRes(dailyStatusPraiseRes);
            JuziSqliteManager.initDefaultDbName().saveDailyPraiseUsers(dailyStatusPraiseRes.getPraiseUser());
            // The count is written as a plain number, so zero shows "0" here, unlike the two
            // spaces used when the row is bound.
            parent.holder.getPraise().setText(dailyStatusPraiseRes.getPraiseCount() + "");
            for (int i = 0; i < dailyStatusPraiseRes.getPraiseUser().size(); i++) {
                if (dailyStatusPraiseRes.getPraiseUser().get(i).getUserId() == JuziApplication.getUid()) {
                    dailyStatusPraiseRes.getPraiseUser().get(i).setUserName("我");
                } else {
                    UserBasic userBasic = JuziSqliteManager.initDefaultDbName().getUserBasicById(dailyStatusPraiseRes.getPraiseUser().get(i).getUserId());
                    if (userBasic != null && userBasic.getUserId() != 0) {
                        dailyStatusPraiseRes.getPraiseUser().get(i).setUserName(userBasic.getDisplayName());
                    }
                }
            }

            // Names are resolved before binding so the row shows the local names, not the raw
            // ones.
            parent.holder.bindPraiseUsers(dailyStatusPraiseRes.getPraiseUser());
            parent.holder.getPraise().setCompoundDrawablesWithIntrinsicBounds(parent.adapter.activity.getResources().getDrawable(R.drawable.daily_like_pressed), null, null, null);

        }
    }

    /**
     * Left empty. Only the one-argument success and failure forms do anything in this class.
     */
    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {
    }

    @Override
    public void onFailure(String errorMsg) {
        // On failure the row, the status and the database are left unchanged.
        ToastUtil.show("操作失败");
    }

    @Override
    public void onFailure(String errorMsg, ApiEndpoint endpoint) {
    }
}
