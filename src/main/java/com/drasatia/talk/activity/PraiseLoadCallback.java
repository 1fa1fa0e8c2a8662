/*
 * Handles the response to a praise request on the status detail screen: the JSON is parsed, and
 * the count, the pressed-like icon, the stored praise users and the praise user list are all
 * updated together.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.R;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatusPraiseModel;
import com.drasatia.talk.entity.DailyStatusPraiseRes;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ToastUtil;

class PraiseLoadCallback implements ResponseListener {
    final DailyStatusDetailActivity activity;

    PraiseLoadCallback(DailyStatusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        DailyStatusPraiseModel value = DailyStatusPraiseModel.parse(content, DailyStatusPraiseModel.class);
        // An unparseable response gives null and changes nothing; getDailyStatusPraise is assumed
        // non-null once parsing succeeds.
        if (null != value) {
            DailyStatusPraiseRes model = value.getDailyStatusPraise();
            activity.praiseButton.setText("" + model.getPraiseCount());
            activity.praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.daily_like_pressed), null, null, null);
            JuziSqliteManager.initDefaultDbName().saveDailyPraiseUsers(model.getPraiseUser());
            activity.praiseUserList.clear();
            // The praise user list is replaced rather than appended, and the comment adapter is
            // refreshed because it displays from this list.
            activity.praiseUserList.addAll(model.getPraiseUser());
            activity.commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String content, ApiEndpoint endpoint) {

    }

    @Override
    public void onFailure(String content) {
        // Only the one-argument failure shows the "操作失败" toast; the endpoint variants of both
        // callbacks do nothing.
        ToastUtil.show("操作失败");
    }

    @Override
    public void onFailure(String content, ApiEndpoint endpoint) {

    }
}
