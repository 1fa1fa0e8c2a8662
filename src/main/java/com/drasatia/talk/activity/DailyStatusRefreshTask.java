package com.drasatia.talk.activity;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Processes the loaded daily statuses in the background and refreshes the list.
 */
class DailyStatusRefreshTask implements Runnable {
    final SomeoneDailyStatusActivity activity;

    DailyStatusRefreshTask(SomeoneDailyStatusActivity activity, ArrayList resList) {
        this.activity = activity;
        this.resList = resList;
    }

    final ArrayList resList;

    @Override
    public void run() {
        ArrayList<DailyStatus> statuses = new ArrayList<DailyStatus>();
        ArrayList<CommonImg> images = new ArrayList<CommonImg>();
        ArrayList<DailyStatusComment> comments = new ArrayList<DailyStatusComment>();

        ArrayList<DailyStatusRes> deletedStatuses = new ArrayList<DailyStatusRes>();
        List<DailyStatusComment> hiddenComments = new ArrayList<DailyStatusComment>();
        // Read friendship status before iterating over the statuses
        List<Long> friends = JuziSqliteManager.initDefaultDbName().getFriendUserIds();
        // Unchecked cast: resList must hold only DailyStatusRes, or iteration throws
        // ClassCastException.
        for (DailyStatusRes res : (ArrayList<DailyStatusRes>) resList) {
            // Collect the status item
            statuses.add(res.getDailyStatus());
            // Collect the status images
            if (res.getDailyStatusImg() != null && !res.getDailyStatusImg().isEmpty()) {
                for (CommonImg img : res.getDailyStatusImg()) {
                    if (img != null) {
                        // Each image is tagged with its owning status id and key; an existing
                        // image key is kept, and one is generated only when missing.
                        img.setSourceId(res.getDailyStatusId());
                        if (img.getCommonImgKey() == null) {
                            img.setCommonImgKey(ToastUtil.generateKey());
                        }
                        img.setDailyStatusKey(res.getDailyStatusKey());
                        images.add(img);
                    }
                }
            }
            // Fill in user info
            if (res.getUserId() == JuziApplication.getUid()) {
                res.setUserBasic(JuziApplication.getUserInfo().getUser().getUserBasic());
            } else {
                // Load from the database
                res.setUserBasic(UserBasic.querySyncInBack(new UserBasicLoader(this, res)));
            }
            // Collect all comments and pick out the ones to remove
            if (res.getDailyStatusCommentResList() != null && !res.getDailyStatusCommentResList().isEmpty()) {
                for (DailyStatusComment comment : res.getDailyStatusCommentResList()) {
                    if (comment != null) {
                        // Every comment goes into comments, including those hidden below, before
                        // any are stripped.
                        comments.add(comment);
                        activity.fillUserNames(comment);
                        // Comments that are neither from a friend nor from me
                        if (!DailyStatusComment.isFriendOrMyComment(comment, friends)) {
                            hiddenComments.add(comment);
                        }
                    }
                }
            }
            // Collect the status items to be deleted
            if (res.getStatus() == DailyStatus.STATUS_DELETE) {
                deletedStatuses.add(res);
            }
            // hiddenComments accumulates across statuses, so this also tries to remove comments
            // collected from earlier statuses.
            if (res.getDailyStatusCommentResList() != null)
                res.getDailyStatusCommentResList().removeAll(hiddenComments);
        }
        // Only for my own or a friend's statuses
        if (activity.isSelf || activity.isFriend) {
            JuziSqliteManager.initDefaultDbName().saveCommonImgs(images);
            JuziSqliteManager.initDefaultDbName().removeDailyStatusesAsync(statuses);
            JuziSqliteManager.initDefaultDbName().deleteDailyStatusComments(comments);
        }

        // When not refreshing, the existing list is replaced rather than extended.
        if (!activity.isRefreshing) {
            activity.dailyStatuses.clear();
        }
        // Deleted statuses are kept out of the display but were still added to statuses above.
        resList.removeAll(deletedStatuses);
        activity.dailyStatuses.addAll(resList);
        // This runs off the UI thread, so the adapter is notified there.
        activity.runOnUiThread(new RefreshListTask(this));
    }
}
