/*
 * Reloads one daily status from the local database by activity.statusKey and fills the whole
 * detail screen from it. Comment author and reply-target names are resolved, the current user's
 * own entries are labelled "我", and the comment a message reminder points at becomes the reply
 * target. The avatar, first image, text and relative time are then shown. Finally the resend,
 * delete and comment buttons are chosen from ownership, friendship and publish state. Because it
 * writes views directly, it must run where view updates are allowed.
 */
package com.drasatia.talk.activity;

import android.view.View;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DetailRefreshTask implements Runnable {
    final DailyStatusDetailActivity activity;

    DetailRefreshTask(DailyStatusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // dailyStatusRes is replaced on every run, and the other helpers read it later through the
        // activity, for example for the status id and status object.
        activity.dailyStatusRes = JuziSqliteManager.initDefaultDbName().getDailyStatusResByKey(activity.statusKey);
        List<DailyStatusComment> commentList = activity.dailyStatusRes.getDailyStatusCommentResList();
        if (null != commentList && !commentList.isEmpty()) {
            for (Iterator<DailyStatusComment> iterator = commentList.iterator(); iterator.hasNext(); ) {
                DailyStatusComment comment = iterator.next();
                // Other users' names come from loadUserBasic; if no row is found, the comment
                // keeps whatever name and user it already had.
                if (comment.getCommentUserFrom() != JuziApplication.getUid()) {
                    UserBasic user = JuziSqliteManager.initDefaultDbName().loadUserBasic(comment.getCommentUserFrom());
                    if (null != user) {
                        comment.setUserNameFrom(user.getDisplayName());
                        comment.setUserBasicFrom(user);
                    }
                } else {
                    // For the current user, the profile held in JuziApplication is used instead of
                    // a database lookup.
                    comment.setUserNameFrom("我");
                    comment.setUserBasicFrom(JuziApplication.getUserInfo().getUser().getUserBasic());
                }
                // A toDailyStatusCommentId of 0 means the comment answers nobody, so no target
                // name is resolved.
                if (comment.getToDailyStatusCommentId() != 0) {
                    if (comment.getToDailyStatusCommentUserId() != JuziApplication.getUid()) {
                        UserBasic user = JuziSqliteManager.initDefaultDbName().loadUserBasic(comment.getToDailyStatusCommentUserId());
                        if (null != user) {
                            comment.setUserNameTo(user.getDisplayName());
                            comment.setUserBasicTo(user);
                        }
                    } else {
                        comment.setUserNameTo("我");
                        comment.setUserBasicTo(JuziApplication.getUserInfo().getUser().getUserBasic());
                    }
                }
                // Only comment and reply reminders select a target; if several comments somehow
                // matched commentId, the last one in list order would win.
                if ((activity.reminderType == MessageReminder.TYPE_DAILY_COMMENT || activity.reminderType == MessageReminder.TYPE_DAILY_STATUS_REPLY)
                        && comment.getDailyStatusCommentId() == activity.commentId) {
                    activity.replyTarget = comment;
                }
            }
            activity.commentList.clear();
            activity.commentList.addAll(commentList);
            activity.commentAdapter.notifyDataSetChanged();
        } else {
            activity.commentList.clear();
            activity.commentAdapter.notifyDataSetChanged();
            activity.commentListView.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(activity.dailyStatusRes.getUserBasic().getHeaderThumb(), activity.userHeader,
                ImageOptionsFactory.getAvatarOptions(activity.dailyStatusRes.getUserBasic().getGender().intValue()));
        activity.contentText.setText(activity.dailyStatusRes.getContent());
        activity.userName.setText(activity.dailyStatusRes.getUserBasic().getDisplayName());
        ArrayList<CommonImg> so = activity.dailyStatusRes.getDailyStatusImg();
        // Only the first image is shown; with no images the picture view is hidden.
        if (so != null && !so.isEmpty()) {
            String local = so.get(0).getLocal();
            String high = so.get(0).getNormal();
            if (local != null) {
                high = ImageDownloader.Scheme.FILE.wrap(local);
            } else if (!high.contains("http")) {
                high = ImageDownloader.Scheme.FILE.wrap(high);
            }
            ImageLoader.getInstance().displayImage(high, activity.contentPic, ImageOptionsFactory.getDefaultOptions());
        } else {
            activity.contentPic.setVisibility(View.GONE);
        }
        activity.contentText.setText(activity.dailyStatusRes.getContent());
        activity.timeText.setText(DateUtil.formatRelativeDay(activity.dailyStatusRes.getCreatedOn()));
        // Action buttons depend on who owns the status and its publish state
        if (activity.dailyStatusRes.getUserId() == JuziApplication.getUid()) {
            activity.isOwner = true;
            // Owner, failed: resend and delete. Owner, STATUS_RELEASE: no buttons. Owner, any
            // other state: delete and comment. isOwner and isFriend are only ever set to true
            // here, never reset.
            if (activity.dailyStatusRes.getDailyStatus().getStatus() == DailyStatus.STATUS_FAILE) {
                activity.resendButton.setVisibility(View.VISIBLE);
                activity.deleteButton.setVisibility(View.VISIBLE);
                activity.commentButton.setVisibility(View.GONE);
            } else if (activity.dailyStatusRes.getDailyStatus().getStatus() == DailyStatus.STATUS_RELEASE) {
                activity.resendButton.setVisibility(View.GONE);
                activity.deleteButton.setVisibility(View.GONE);
                activity.commentButton.setVisibility(View.GONE);
            } else {
                activity.resendButton.setVisibility(View.GONE);
                activity.deleteButton.setVisibility(View.VISIBLE);
                activity.commentButton.setVisibility(View.VISIBLE);
            }
        } else {
            // A friend's status allows commenting only; a stranger's status shows no action
            // buttons.
            if (JuziSqliteManager.initDefaultDbName().isFriend(activity.dailyStatusRes.getUserId())) {
                activity.isFriend = true;
                activity.resendButton.setVisibility(View.GONE);
                activity.deleteButton.setVisibility(View.GONE);
                activity.commentButton.setVisibility(View.VISIBLE);
            } else {
                activity.resendButton.setVisibility(View.GONE);
                activity.deleteButton.setVisibility(View.GONE);
                activity.commentButton.setVisibility(View.GONE);
            }
        }
    }
}
