/*
 * Feeds one person's daily statuses to a ListView, one row per status with its text, first
 * picture, time, praise count and a nested list of comments and praisers. getView builds rows
 * through a recycled DailyStatusViewHolder and attaches fresh listener objects that keep a
 * back-reference to this adapter. Those listeners read and write the package-visible fields
 * directly: selectedStatus, selectedComment and commentType record what was tapped before the
 * activity's toolbar or menu opens, and deleteDialog holds the open confirmation. The constructor
 * needs a SomeoneDailyStatusActivity. Nothing is shown until notifyDataSetChanged first copies
 * allStatuses into the displayed list.
 */
package com.drasatia.talk.adapter;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.SomeoneDailyStatusActivity;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.widget.ExpandedListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class DailyStatusAdapter3 extends BaseAdapter {
    /**
     * Host screen, used for inflation, resources, dialogs and starting activities; the listeners
     * cast it to SomeoneDailyStatusActivity.
     */
    BaseActivity activity;
    /**
     * The list the ListView actually reads. It is rebuilt from allStatuses on every
     * notifyDataSetChanged, so it starts empty and getCount returns 0 until then.
     */
    private List<DailyStatusRes> displayedStatuses;
    /**
     * Holds the caller's list by reference. ConfirmDeleteListener removes entries from it by
     * position, and the removal only shows after notifyDataSetChanged.
     */
    List<DailyStatusRes> allStatuses;
    /*我*/
    boolean isFriend;
    /*互相操作*/
    boolean isFollowing;
    /**
     * Set by the comment listeners to the status whose comment button or comment row was tapped.
     */
    DailyStatusRes selectedStatus;
    DailyStatusComment selectedComment;
    /**
     * 0 when the tap was on a status's comment button, 1 when it was on an existing comment row.
     */
    int commentType;
    AlertDialog deleteDialog;

    public DailyStatusAdapter3(BaseActivity aty, List<DailyStatusRes> dailyStatus) {
        activity = aty;
        displayedStatuses = new ArrayList<DailyStatusRes>();
        allStatuses = dailyStatus;
        // Both flags are read once from the activity, so later changes there do not reach the
        // adapter. The cast throws ClassCastException for any other BaseActivity.
        isFriend = ((SomeoneDailyStatusActivity) activity).isSelf;
        isFollowing = ((SomeoneDailyStatusActivity) activity).isFriend;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing before refilling from allStatuses keeps entries from doubling and lets views
        // pick up removals and additions made to the shared list.
        displayedStatuses.clear();
        displayedStatuses.addAll(allStatuses);
        super.notifyDataSetChanged();
    }

    public List<DailyStatusRes> getStatuses() {
        return displayedStatuses;
    }

    /**
     * The list given here becomes the one that the next notifyDataSetChanged clears and refills
     * from allStatuses.
     */
    public void setStatuses(List<DailyStatusRes> statuses) {
        this.displayedStatuses = statuses;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public DailyStatusRes getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(DailyStatusRes selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public DailyStatusComment getSelectedComment() {
        return selectedComment;
    }

    public void setSelectedComment(DailyStatusComment selectedComment) {
        this.selectedComment = selectedComment;
    }

    @Override
    public int getCount() {
        return displayedStatuses.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedStatuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id refers to a different status after an earlier row is
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        DailyStatusViewHolder holder;
        // A new row has its child views looked up once; a recycled row brings its holder back
        // through the view tag.
        if (convertView == null) {
            view = View.inflate(activity, R.layout.item_someone_daily, null);
            holder = new DailyStatusViewHolder();
            holder.container = (ViewGroup) view.findViewById(R.id.layout_someone_daily_status_action);
            holder.circleView = (ImageView) view.findViewById(R.id.item_someone_daily_status_circle);
            holder.commentView = (ImageView) view.findViewById(R.id.item_someone_daily_comment);
            holder.praiseView = (TextView) view.findViewById(R.id.item_daily_praise);
            holder.contentPicView = (ImageView) view.findViewById(R.id.item_someone_daily_content_pic);
            holder.contentView = (TextView) view.findViewById(R.id.item_someone_daily_content);
            holder.contentView.setTypeface(JuziApplication.getInstance().getTypeface());
            holder.deleteView = (TextView) view.findViewById(R.id.item_someone_daily_delete);
            holder.timeView = (TextView) view.findViewById(R.id.item_someone_daily_status_time);
            holder.commentList = (ExpandedListView) view.findViewById(R.id.item_someone_daily_comment_listview);
            // Each row owns its own comment list, praiser list and a DailyCommentAdapter built
            // over them; bind refills these lists in place.
            holder.commentItems = new ArrayList<DailyStatusComment>();
            holder.praiseUsers = new ArrayList<DailyPraiseUser>();
            holder.commentAdapter = new DailyCommentAdapter(activity, holder.commentItems, holder.praiseUsers);
            holder.commentList.setAdapter(holder.commentAdapter);
            view.setTag(holder);
        } else {
            // convertView != null
            view = convertView;
            holder = (DailyStatusViewHolder) convertView.getTag();
        }

        if (displayedStatuses.isEmpty()) {
            return null;
        }
        final DailyStatusRes status = displayedStatuses.get(position);

        // Comments are passed only when one of the two flags is set; otherwise bind gets null and
        // the nested list carries praisers only, or is hidden.
        if (isFriend || isFollowing) {
            holder.bind(status.getDailyStatusCommentResList(), status.getDailyStatusPraiseRes().getPraiseUser());
        } else {
            holder.bind(null, status.getDailyStatusPraiseRes().getPraiseUser());
        }

        // Delete is offered only on statuses posted by the signed-in user. Both branches set
        // visibility because the row may be recycled from another status.
        if (status.getUserId() != JuziApplication.getUid()) {
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
        }

        int id = 0;
        // Three circle drawables rotate by position: for example, position 4 gives 4 % 3 = 1 and
        // daily_circle_img_2. ListView positions are not negative, so the default branch is not
        // reached.
        switch (position % 3) {
            case 0:
                id = R.drawable.daily_circle_img_1;
                break;
            case 1:
                id = R.drawable.daily_circle_img_2;
                break;
            case 2:
                id = R.drawable.daily_circle_img_3;
                break;
            default:
                break;
        }
        holder.circleView.setBackgroundResource(id);

        holder.contentView.setText(status.getContent());
        holder.timeView.setText(DateUtil.formatTimeOrDateShort(status.getCreatedOn()));

        // displays content picture
        if (status.getDailyStatusImg() != null && !status.getDailyStatusImg().isEmpty()) {

            // Only the first image is shown in the row. A non-empty local path wins and is wrapped
            // as a file URI; otherwise the normal-size value is used, and it is also wrapped as a
            // file URI when it contains no "http".
            String local = status.getDailyStatusImg().get(0).getLocal();
            String remote = status.getDailyStatusImg().get(0).getNormal();
            if (!TextUtils.isEmpty(local)) {
                remote = ImageDownloader.Scheme.FILE.wrap(local);
            } else if (!remote.contains("http")) {
                remote = ImageDownloader.Scheme.FILE.wrap(remote);
            }
            ImageLoader.getInstance().displayImage(remote,holder.contentPicView, ImageOptionsFactory.getDailyOptions());
            if (!TextUtils.isEmpty(remote)) {
                holder.contentPicView.setVisibility(View.VISIBLE);
            } else {
                holder.contentPicView.setVisibility(View.GONE);
            }
        } else {
            holder.contentPicView.setVisibility(View.GONE);
        }

        String content = status.getContent();
        // trim() requires non-null content; text that is empty or only whitespace hides the text
        // view.
        if (TextUtils.isEmpty(content.trim())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(content);
        }

        // New listeners are made on every bind so a recycled row acts on the status, position and
        // holder it shows now, not the ones it showed before.
        holder.deleteView.setOnClickListener(new DeleteClickListener(this, status, position));
        holder.contentPicView.setOnClickListener(new ShowImagesClickListener(this, status));

        // The like icon uses the pressed drawable when the status's praise data has isPraise set.
        if (status.getDailyStatusPraiseRes().isPraise()) {
            holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(
                    activity.getResources().getDrawable(R.drawable.daily_like_pressed), null,
                    null, null);
        } else {
            holder.praiseView
                    .setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
                            .getDrawable(R.drawable.daily_like_normal), null, null,
                            null);
        }
        // A zero count is shown as two spaces instead of "0".
        if (status.getDailyStatusPraiseRes().getPraiseCount() != 0) {
            holder.praiseView.setText(String.valueOf(status.getDailyStatusPraiseRes()
                    .getPraiseCount()));
        } else {
            holder.praiseView.setText("  ");
        }

        holder.praiseView.setOnClickListener(new PraiseClickListener2(this, status, holder));
        holder.commentView.setOnClickListener(new CommentClickListener(this, status, view));
        holder.commentList.setOnItemClickListener(new CommentItemClickListener2(this, status, holder));

        return view;
    }

    class DailyStatusViewHolder {
        ViewGroup container;
        ImageView circleView;
        TextView timeView;
        TextView deleteView;
        TextView contentView;
        ImageView contentPicView;
        ImageView commentView;
        TextView praiseView;
        ExpandedListView commentList;
        ArrayList<DailyStatusComment> commentItems;
        List<DailyPraiseUser> praiseUsers;
        DailyCommentAdapter commentAdapter;

        private DailyStatusViewHolder() {
        }

        /**
         * Refreshes the nested list for one status. It drops comments marked STATUS_DELETE from
         * the list passed in, copies the rest into commentItems and names each praiser. When both
         * inputs are null or empty, it clears and hides the nested list.
         */
        public void bind(ArrayList<DailyStatusComment> comments, List<DailyPraiseUser> praises) {
            if (comments != null) {
                //update comment list
                ArrayList removedDailyComment = new ArrayList<DailyStatusComment>();
                for (DailyStatusComment comment : comments) {
                    if (comment.getStatus() == DailyStatusComment.STATUS_DELETE) {
                        removedDailyComment.add(comment);
                    }
                }
                comments.removeAll(removedDailyComment);
                commentItems.clear();
                commentItems.addAll(comments);
            }

            if ((comments == null || comments.isEmpty()) && (praises == null || praises.isEmpty())) {
                commentItems.clear();
                praiseUsers.clear();
                commentList.setVisibility(View.GONE);
            } else {
                praiseUsers.clear();
                if (praises != null) {
                    for (int i = 0; i < praises.size(); i++) {
                        // The signed-in user is shown as "我". Other praisers get their display
                        // name from the local user table when a row with a non-zero user id
                        // exists; otherwise their name is left unchanged.
                        if (praises.get(i).getUserId() == JuziApplication.getUid()) {
                            praises.get(i).setUserName("我");
                        } else {
                            JuziSqliteManager mSqliteManager = JuziSqliteManager.initDefaultDbName();
                            UserBasic userBasic = mSqliteManager.getUserBasicById(praises.get(i).getUserId());
                            if (userBasic != null && userBasic.getUserId() != 0) {
                                praises.get(i).setUserName(userBasic.getDisplayName());
                            }
                        }
                    }
                    praiseUsers.clear();
                    praiseUsers.addAll(praises);
                }
                commentList.setVisibility(View.VISIBLE);
                // The DailyCommentAdapter was built over commentItems and praiseUsers, so
                // refilling those lists in place and notifying redraws the nested list.
                commentAdapter.notifyDataSetChanged();
            }
        }
    }
}
