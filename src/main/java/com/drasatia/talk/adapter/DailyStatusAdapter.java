/*
 * Feeds a ListView of daily statuses, optionally topped by a single message-reminder row, and
 * wires each row's buttons to small listener classes in this package. The caller's statuses list
 * is copied into displayedStatuses on every notifyDataSetChanged, and all positions are read from
 * that copy, shifted by one whenever reminderCount is nonzero. Listeners write the selected
 * status, comment, position, anchor view and commentAction back into this adapter, so the hosting
 * activity can read them when a menu or reply completes. A failed status is re-sent through
 * uploadImages, which starts a background upload that is followed by an IM send.
 */
package com.drasatia.talk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.viewholder.DailyStatusViewHolder;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusPraiseRes;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class DailyStatusAdapter extends BaseAdapter {

    /**
     * commentAction values: ACTION_STATUS is stored by the row's more button, and ACTION_COMMENT
     * is stored when a comment entry is tapped.
     */
    public static final int ACTION_STATUS = 0;
    public static final int ACTION_COMMENT = 1;
    /**
     * Id passed with the delete-comment list dialog so the activity can route the chosen item.
     */
    public static final int MENU_DELETE = 101;

    /**
     * A nonzero value puts the reminder row at position 0 and shifts every status down by one.
     * getView lowers it to 99 once it is drawn above that.
     */
    private long reminderCount;

    /**
     * Owned by the caller and never edited here. Changes to it reach the screen only after
     * notifyDataSetChanged copies it.
     */
    ArrayList<DailyStatusRes> statuses;
    public interface ViewType {
        int TYPE_REMINDER = 0;
        int TYPE_CONTENT = 1;
    }

    /**
     * Receives the more-button click after ItemActionClickListener has stored the selection on
     * this adapter.
     */
    OnClickListener moreClickListener;
    private DailyStatusRes selectedStatus;
    /**
     * Package-private so the listener classes can write it directly. It is read back through
     * getCommentAction.
     */
    int commentAction;
    private DailyStatusComment selectedComment;
    private MessageReminder reminder;
    BaseActivity activity;
    /**
     * Snapshot that getCount, getItem and getView read, so the list stays consistent until the
     * next refresh.
     */
    private ArrayList<DailyStatusRes> displayedStatuses;
    /**
     * Row view stored by the more-button listener together with the selected status and position.
     */
    private View anchorView;
    private int position;
    android.support.v7.app.AlertDialog menuDialog;

    /**
     * statuses is kept by reference, not copied. displayedStatuses starts empty, so the list shows
     * nothing until notifyDataSetChanged runs.
     */
    public DailyStatusAdapter(BaseActivity activity, ArrayList<DailyStatusRes> statuses, OnClickListener moreClickListener) {
        this.activity = activity;
        this.displayedStatuses = new ArrayList<>();
        this.statuses = statuses;
        this.moreClickListener = moreClickListener;
    }

    public ArrayList<DailyStatusRes> getDisplayedStatuses() {
        return displayedStatuses;
    }

    public MessageReminder getReminder() {
        return reminder;
    }

    /**
     * 设置消息提醒，如果没有头像等信息就出请求
     */
    public void setReminder(final MessageReminder reminder) {
        this.reminder = reminder;

        // A missing key or a zero sender id means there is nothing to fetch, so the list is only
        // refreshed.
        if (reminder.getMessageReminderKey() == null || reminder.getUserIdFrom() == 0) {// 没有提醒
            notifyDataSetChanged();
        } else if (reminder.getUserBasic() == null || !reminder.getUserBasic().isComplete()) {// 还没有头像用户名信息
            RequestParams rp = new RequestParams();
            rp.put("isHomePage", false);
            ApiRequests.fetchUserDetailWithParams(reminder.getUserIdFrom(), rp, new SynchronousResponseHandler(activity, new ReminderUserInfoCallback(this, reminder)));
        } else {// 不用去请求展示就行了
            notifyDataSetChanged();
        }
    }

    public long getReminderCount() {
        return reminderCount;
    }

    /**
     * Does not refresh the list. The row count changes only on the next notifyDataSetChanged, for
     * example through setReminder.
     */
    public void setReminderCount(long reminderCount) {
        this.reminderCount = reminderCount;
    }

    public int getCommentAction() {
        return commentAction;
    }

    public DailyStatusComment getSelectedComment() {
        return selectedComment;
    }

    public void setSelectedComment(DailyStatusComment selectedComment) {
        this.selectedComment = selectedComment;
    }

    public DailyStatusRes getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(DailyStatusRes selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public int getCount() {
        // Example: 5 statuses with reminderCount 3 gives 6 rows, and row 0 is the reminder.
        if (reminderCount == 0) {
            return displayedStatuses.size();
        } else {
            return displayedStatuses.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if (reminderCount == 0) {
            return displayedStatuses.get(position);
        }
        // With a reminder row, list position p maps to displayedStatuses index p - 1. Position 0
        // would ask for index -1, so this is only valid for content rows.
        return displayedStatuses.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a reminder, and only while reminderCount is nonzero. Every other
        // position is content.
        return (reminderCount == 0 || position != 0) ? ViewType.TYPE_CONTENT : ViewType.TYPE_REMINDER;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle reminder and content views in separate pools, so a
        // recycled holder always matches its layout.
        return 2;
    }

    @Override
    public void notifyDataSetChanged() {
        // The copy is rebuilt before the base class notifies observers, so the ListView re-reads
        // sizes and items that already agree.
        displayedStatuses.clear();
        displayedStatuses.addAll(statuses);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DailyStatusViewHolder holder;
        if (convertView == null) {
            if (getItemViewType(position) == ViewType.TYPE_REMINDER) {
                convertView = View.inflate(activity, R.layout.item_msg_reminder, null);
            } else if (getItemViewType(position) == ViewType.TYPE_CONTENT) {
                convertView = View.inflate(activity, R.layout.item_daily_status_content, null);
            } else {
                convertView = View.inflate(activity, R.layout.item_daily_status_content, null);
            }
            // The holder is built with the view type, so it knows which child views its layout
            // has, and it is cached in the tag for reuse.
            holder = new DailyStatusViewHolder(convertView, activity, getItemViewType(position));
            convertView.setTag(holder);
        } else {
            holder = (DailyStatusViewHolder) convertView.getTag();
        }
        if (getItemViewType(position) == ViewType.TYPE_REMINDER) {
            if (reminderCount == 0) {
                holder.getReminderLayout().setVisibility(View.GONE);
            } else {
                holder.getReminderLayout().setVisibility(View.VISIBLE);
                // Comment, reply and praise reminders show the sender's avatar, which requires the
                // reminder's UserBasic to be set, normally by setReminder.
                if (reminder.getType() == MessageReminder.TYPE_DAILY_COMMENT
                        || reminder.getType() == MessageReminder.TYPE_DAILY_STATUS_REPLY
                        || reminder.getType() == MessageReminder.TYPE_DAILY_PRAISE_USER) {
                    ImageLoader.getInstance().displayImage(reminder.getUserBasic().getHeaderThumb(), holder.getReminderHeader(), ImageOptionsFactory.getDefaultOptions());
                    // Counts above 99 are shown with the "Max" string. Example: 150 is stored back
                    // as 99 and formatted with msgReminderContentMax, so getReminderCount returns
                    // 99 afterwards.
                    if (reminderCount > 99) {
                        reminderCount = 99;
                        holder.getReminderContent().setText(String.format(activity.getString(R.string.msgReminderContentMax), reminderCount));
                    } else {
                        holder.getReminderContent().setText(String.format(activity.getString(R.string.msgReminderContent), reminderCount));
                    }
                }

                // A failed-publish reminder uses the app icon and fixed text instead of a sender
                // avatar.
                if (reminder.getType() == MessageReminder.TYPE_DAILY_STATUS_FAIL) {
                    holder.getReminderHeader().setImageResource(R.drawable.app_icon);
                    holder.getReminderContent().setText("日常发布失败");
                }
            }
            // The click listener is set on every bind because the view may be recycled.
            holder.getReminderLayout().setOnClickListener(new ReminderClickListener(this));
        }
        if (getItemViewType(position) == ViewType.TYPE_CONTENT) {
            if (displayedStatuses.isEmpty()) {
                return null;
            }
            final DailyStatusRes item;
            if (reminderCount == 0) {
                item = displayedStatuses.get(position);
            } else {
                item = displayedStatuses.get(position - 1);
            }
            final View viewAnchor = convertView;
            // Button visibility by status: a normal own post shows delete, comment and praise; a
            // normal post by someone else shows comment and praise; a failed post shows delete and
            // resend; a post still sending shows none.
            if (item.getStatus() == DailyStatus.STATUS_NORMAL) {// 普通显示
                if (item.getUserId() == JuziApplication.getUid()) {// 显示删除
                    holder.getDelete().setVisibility(View.VISIBLE);
                    holder.getResend().setVisibility(View.GONE);
                    holder.getCommentIcon().setVisibility(View.VISIBLE);
                } else {// 不显示删除
                    holder.getDelete().setVisibility(View.GONE);
                    holder.getResend().setVisibility(View.GONE);
                    holder.getCommentIcon().setVisibility(View.VISIBLE);
                }
                holder.getPraise().setVisibility(View.VISIBLE);
            } else if (item.getStatus() == DailyStatus.STATUS_FAILE) {// 失败显示
                holder.getDelete().setVisibility(View.VISIBLE);
                holder.getResend().setVisibility(View.VISIBLE);
                holder.getCommentIcon().setVisibility(View.GONE);
                holder.getPraise().setVisibility(View.GONE);
            } else if (item.getStatus() == DailyStatus.STATUS_RELEASE) {// 发送中显示
                holder.getDelete().setVisibility(View.GONE);
                holder.getResend().setVisibility(View.GONE);
                holder.getCommentIcon().setVisibility(View.GONE);
                holder.getPraise().setVisibility(View.GONE);
            }
            if (item.getUserBasic() != null) {
                ImageLoader.getInstance().displayImage(item.getUserBasic().getHeaderThumb(), holder.getHeader(), ImageOptionsFactory.getAvatarOptions(item.getUserBasic().getGender()));
                holder.getUserName().setText(item.getUserBasic().getDisplayName());
                // Name and avatar both open the author's profile. The name listener is attached
                // only when user info exists.
                holder.getUserName().setOnClickListener(new NameClickListener(this, item));
            }
            if (item.getDailyStatusImg() == null || item.getDailyStatusImg().isEmpty()) {
                holder.getContentPic().setVisibility(View.GONE);
            } else {
                String local = item.getDailyStatusImg().get(0).getLocal();
                String url = item.getDailyStatusImg().get(0).getNormal();

                if (!TextUtils.isEmpty(local)) {
                    url = ImageDownloader.Scheme.FILE.wrap(local);
                } else {
                    if (!url.contains("http")) {
                        url = ImageDownloader.Scheme.FILE.wrap(url);
                    }
                }

                ImageLoader.getInstance().displayImage(url, holder.getContentPic(), ImageOptionsFactory.getDailyOptions());
                // Visibility follows the final URL, so an empty result hides the picture even
                // after displayImage was called.
                if (TextUtils.isEmpty(url)) {
                    holder.getContentPic().setVisibility(View.GONE);
                } else {
                    holder.getContentPic().setVisibility(View.VISIBLE);
                }
            }
            final String strContent = item.getContent();
            holder.getTime().setText(DateUtil.formatRelativeDay(item.getCreatedOn()));
            // Content that is only whitespace hides the text view instead of showing a blank line.
            if (!TextUtils.isEmpty(strContent.trim())) {
                holder.getContent().setVisibility(View.VISIBLE);
                holder.getContent().setText(strContent);
            } else {
                holder.getContent().setVisibility(View.GONE);
            }

            // 点赞
            final DailyStatusPraiseRes dailyStatusPraiseRes = item.getDailyStatusPraiseRes();

            // The pressed icon marks a status the user already liked. A zero count shows two
            // spaces instead of "0".
            if (dailyStatusPraiseRes != null) {
                if (dailyStatusPraiseRes.isPraise()) {
                    holder.getPraise().setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.daily_like_pressed), null, null, null);
                } else {
                    holder.getPraise().setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.daily_like_normal), null, null, null);
                }
                if (dailyStatusPraiseRes.getPraiseCount() != 0) {
                    holder.getPraise().setText(String.valueOf(item.getDailyStatusPraiseRes().getPraiseCount()));
                } else {
                    holder.getPraise().setText("  ");
                }
            }
            // The praise object is captured as it is now. PraiseClickListener only posts when that
            // object is null or not yet liked.
            holder.getPraise().setOnClickListener(new PraiseClickListener(this, dailyStatusPraiseRes, item, holder));
            // Comments and praise users are bound together. A status without praise info binds its
            // comments with no praise users.
            if (dailyStatusPraiseRes != null) {
                holder.bindCommentsAndPraise(item.getDailyStatusCommentResList(), dailyStatusPraiseRes.getPraiseUser());
            } else {
                holder.bindCommentsAndPraise(item.getDailyStatusCommentResList(), null);
            }
            // 显示更多按钮
            holder.getCommentIcon().setOnClickListener(new ItemActionClickListener(this, item, position, viewAnchor));
            // 评论条目点击
            holder.getCommentList().setOnItemClickListener(new CommentItemClickListener(this, holder, item));

            // 显示大图
            holder.getContentPic().setOnClickListener(new ImageClickListener(this, item));

            // 重新发送
            holder.getResend().setOnClickListener(new RetryClickListener(this, item, holder));

            // 删除
            holder.getDelete().setOnClickListener(new DeleteStatusClickListener(this, item));

            // Each listener captures the item for this position at bind time, so a tap acts on the
            // status drawn in that row.
            holder.getHeader().setOnClickListener(new AvatarClickListener(this, item));
        }

        return convertView;
    }

    /**
     * Rebuilds the upload input for a status. A null image list becomes an empty one, so the
     * upload runs with zero files. The list returned by getDailyStatusImg is handed on as is, so
     * the upload callbacks write URLs into those same image objects.
     */
    final void uploadImages(DailyStatusRes status) {
        ArrayList<CommonImg> commonImgs;
        if (status.getDailyStatusImg() == null) {
            commonImgs = new ArrayList<>();
        } else {
            commonImgs = status.getDailyStatusImg();
        }

        // 将本地路径上传，
        String[] imageUrls = new String[commonImgs.size()];
        // imageUrls[i] pairs with commonImgs.get(i), which is how the callbacks later match upload
        // results to images by position. Null entries leave a null path.
        for (int i = 0; i < imageUrls.length; i++) {
            if (commonImgs.get(i) != null) {
                imageUrls[i] = commonImgs.get(i).getLocal();
            }
        }
        // The upload is started from a new thread rather than the caller's thread. The rest of the
        // chain continues in ImageUploadCallback.
        Thread thread = new Thread(new ImageUploadTask(this, imageUrls, commonImgs, status));
        thread.start();
    }
}
