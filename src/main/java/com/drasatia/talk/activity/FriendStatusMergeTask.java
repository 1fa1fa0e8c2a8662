/*
 * Merges a batch of status responses from the server into the local database and into
 * FriendDailyStatusActivity's list. On the calling thread, it walks every response to collect
 * statuses, images and comments, attach user profiles, drop comments from non-friends and save
 * praise users. Deleted statuses and statuses from non-friends are taken out of the batch. Then,
 * unless the activity is loading more, it reads the stored future and synced statuses back from
 * the database. On the UI thread, it replaces or extends dailyStatuses and runs
 * LoadFinishedRunnable.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class FriendStatusMergeTask implements Runnable {
    final FriendDailyStatusActivity activity;
    /**
     * Untyped list of DailyStatusRes; it is mutated here, since filtered statuses are removed
     * before being appended to the activity.
     */
    final ArrayList responses;

    FriendStatusMergeTask(FriendDailyStatusActivity activity,
                          ArrayList responses) {
        this.activity = activity;
        this.responses = responses;
    }

    @Override
    public void run() {
        final ArrayList<DailyStatus> statuses = new ArrayList();
        final ArrayList<CommonImg> imgs = new ArrayList();
        final ArrayList<DailyStatusComment> comments = new ArrayList();
        ArrayList<DailyStatusRes> removeData = new ArrayList();
        final ArrayList<DailyStatusRes> reserve = new ArrayList<DailyStatusRes>();
        final ArrayList<DailyStatusRes> unReserve = new ArrayList<DailyStatusRes>();
        List<Long> ids = JuziSqliteManager.initDefaultDbName().getFriendUserIds();
        // Every response, including ones later removed from the display, has its status, images
        // and comments handed to the database calls after the loop.
        for (DailyStatusRes res : (ArrayList<DailyStatusRes>) responses) {
            List<DailyStatusComment> removal = new ArrayList();
            statuses.add(res.getDailyStatus());
            if (res.getDailyStatusImg() != null && !res.getDailyStatusImg().isEmpty()) {
                for (CommonImg img : res.getDailyStatusImg()) {
                    if (null != img) {
                        img.setSourceId(res.getDailyStatusId());
                        // Images without a key get a fresh one from ToastUtil.generateKey, and
                        // each image is tied to its status by id and by key.
                        if (img.getCommonImgKey() == null) {
                            img.setCommonImgKey(ToastUtil.generateKey());
                        }
                        img.setDailyStatusKey(res.getDailyStatusKey());
                        imgs.add(img);
                    }
                }
            }
            if (res.getUserId() == JuziApplication.getUid()) {
                res.setUserBasic(JuziApplication.getUserInfo().getUser().getUserBasic());
            } else {
                // Other users' profiles are fetched through UserBasicCallable via
                // UserBasic.querySyncInBack, and the result is stored even if it is null.
                UserBasic basic = UserBasic.querySyncInBack(new UserBasicCallable(this, res));
                res.setUserBasic(basic);
            }
            if (res.getDailyStatusCommentResList() != null && !res.getDailyStatusCommentResList().isEmpty()) {
                for (DailyStatusComment comment : res.getDailyStatusCommentResList()) {
                    if (null != comment) {
                        comments.add(comment);
                        // All comments go to the database list, but those failing
                        // isFriendOrMyComment are removed from the status's own comment list, so
                        // they are not displayed.
                        if (!DailyStatusComment.isFriendOrMyComment(comment, ids)) {
                            removal.add(comment);
                        }
                    }
                }
            }

            // Drop deleted statuses and statuses of users who are neither friends nor me
            if (res.getStatus() == DailyStatus.STATUS_DELETE || (ids != null && !ids.contains(res.getUserId()) && res.getUserId() != JuziApplication.getUid())) {
                removeData.add(res);
            }
            // Comments are removed after the loop over them finishes, which avoids changing the
            // list while iterating it.
            if (null != res.getDailyStatusCommentResList()) {
                res.getDailyStatusCommentResList().removeAll(removal);
            }
            if (null != res.getDailyStatusPraiseRes()) {
                List<DailyPraiseUser> praises = res.getDailyStatusPraiseRes().getPraiseUser();
                for (DailyPraiseUser pr : praises) {
                    pr.setDailyStatusKey(res.getDailyStatusKey());
                    // The praise key is the status key followed by the user id, e.g. key "abc" and
                    // user 42 give "abc42".
                    pr.setDailyPraiseUserKey(res.getDailyStatusKey() + pr.getUserId());
                }
                JuziSqliteManager.initDefaultDbName().saveDailyPraiseUsers(res.getDailyStatusPraiseRes().getPraiseUser());
            }
        }
        // These three database calls run after every response is processed, so each gets the full
        // batch in one call.
        JuziSqliteManager.initDefaultDbName().saveCommonImgs(imgs);
        JuziSqliteManager.initDefaultDbName().removeDailyStatusesAsync(statuses);
        JuziSqliteManager.initDefaultDbName().deleteDailyStatusComments(comments);
        // When not loading more, the list is rebuilt from the database (future entries first, then
        // synced ones) before the new responses are appended; when loading more, the responses are
        // only appended.
        final boolean reload = !activity.loadingMore;
        final ArrayList<DailyStatusRes> loaded = new ArrayList<DailyStatusRes>();
        if (reload) {
            List<DailyStatusRes> futures = JuziSqliteManager.initDefaultDbName().getDailyStatusResFuture();
            List<DailyStatusRes> sync = JuziSqliteManager.initDefaultDbName().getDailyStatusResSync();
            if (futures != null) {
                loaded.addAll(futures);
            }
            if (sync != null) {
                loaded.addAll(sync);
            }
        }
        // Filtered statuses are removed before the UI update, so only kept responses reach
        // dailyStatuses.
        responses.removeAll(removeData);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reload) {
                    activity.dailyStatuses.clear();
                    activity.dailyStatuses.addAll(loaded);
                }
                activity.dailyStatuses.addAll(responses);
                // LoadFinishedRunnable runs inline on the UI thread after the list is updated.
                new LoadFinishedRunnable(FriendStatusMergeTask.this).run();
            }
        });
    }

}
