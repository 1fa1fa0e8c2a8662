/*
 * Holds either one moments-feed row or one message-reminder row, chosen by the type passed at
 * construction, and merges a post's comments and likes into a list adapter it owns. Unlike the
 * sibling holders, it finds all views eagerly in initViews, and getters for the other type's views
 * return null. bindCommentsAndPraise drops deleted comments, fills display names from the local
 * user database or with "我" for the current user, copies the results into the holder's own lists
 * and refreshes the adapter. bindPraiseUsers replaces only the likes.
 */
package com.drasatia.talk.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.adapter.DailyCommentAdapter;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.widget.ExpandedListView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class DailyStatusViewHolder extends BaseViewHolder {
	private ImageView header;
	private ImageView contentPic;
	private TextView userName;
	private TextView time;
	private TextView content;
	private ImageView commentIcon;
	private ExpandedListView commentList;

	private List<DailyPraiseUser> praiseUsers;

	private BaseActivity host;
	private DailyCommentAdapter commentAdapter;

	private ViewGroup actionLayout;
	private TextView resend;
	private TextView delete;
	private ArrayList<DailyStatusComment> comments;

	private RoundedImageView reminderHeader;
	private TextView reminderContent;
	private ViewGroup reminderLayout;
	private TextView praise;

	/**
	 * The host activity must be set before initViews runs, because the comment adapter is built
	 * with it.
	 */
	public DailyStatusViewHolder(View itemView,BaseActivity activity, int type) {
		super(itemView);
		host = activity;
		initViews(itemView, type);
	}

	/**
	 * Type 1 builds the feed row and its comment list, and type 0 builds the reminder row. Any
	 * other value finds no views and leaves every list and the adapter null.
	 */
	private void initViews(View itemView, int type) {
		if (type==1){//1：朋友圈信息
			header = (ImageView) itemView.findViewById(R.id.item_daily_user_header);
			contentPic = (ImageView) itemView.findViewById(R.id.item_daily_content_pic);
			userName = (TextView) itemView.findViewById(R.id.item_daily_user_name);
			time = (TextView) itemView.findViewById(R.id.item_daily_time);
			content = (TextView) itemView.findViewById(R.id.item_daily_content);
			//设置字体显示样式
			Typeface mTypeface = JuziApplication.getInstance().getTypeface();
			content.setTypeface(mTypeface);

			commentIcon = (ImageView) itemView.findViewById(R.id.item_daily_comment);
			commentList = (ExpandedListView) itemView.findViewById(R.id.item_daily_comment_listview);
			// These two list objects go to the adapter. The bind methods only clear and refill
			// them in place and never reassign the fields.
			comments = new ArrayList<DailyStatusComment>();
			praiseUsers = new ArrayList<>();
			commentAdapter = new DailyCommentAdapter(host, comments, praiseUsers);
			commentList.setAdapter(commentAdapter);
			actionLayout = (ViewGroup) itemView.findViewById(R.id.layout_item_daily_action);
			resend = (TextView) itemView.findViewById(R.id.item_daily_resend);
			delete = (TextView) itemView.findViewById(R.id.item_daily_delete);
			praise = (TextView) itemView.findViewById(R.id.item_daily_praise);
		}
		if(type==0){//0：消息提醒页面信息
			reminderHeader = (RoundedImageView) itemView.findViewById(R.id.item_reminder_header);
			reminderContent = (TextView) itemView.findViewById(R.id.item_reminder_content);
			reminderLayout = (ViewGroup) itemView.findViewById(R.id.layout_item_msg_reminder);
		}
	}

	public TextView getPraise() {
		return praise;
	}

	public ViewGroup getReminderLayout() {
		return reminderLayout;
	}

	public ImageView getReminderHeader() {
		return reminderHeader;
	}

	public TextView getReminderContent() {
		return reminderContent;
	}

	public ViewGroup getActionLayout() {
		return actionLayout;
	}

	public TextView getResend() {
		return resend;
	}

	public TextView getDelete() {
		return delete;
	}
	public ArrayList<DailyStatusComment> getComments() {
		return comments;
	}
	/**
	 * Mutates the caller's comms (deleted comments are removed; names and user info are set) and
	 * the like entries before copying them. Example: three comments, one marked deleted, and no
	 * likes: comms is left with two, the list is shown, and the holder's likes list stays empty.
	 */
	public void bindCommentsAndPraise(ArrayList<DailyStatusComment> comms, List<DailyPraiseUser> praiseUsers) {
		// Deleted comments are collected first and removed after the loop, because removing from
		// an ArrayList during a for-each over it throws ConcurrentModificationException.
		ArrayList<DailyStatusComment> list4Remove = new ArrayList<DailyStatusComment>();
		if (comms != null){
			for (DailyStatusComment comm : comms){
				if (comm.getStatus() == DailyStatusComment.STATUS_DELETE){
					list4Remove.add(comm);
				}
			}
			comms.removeAll(list4Remove);
		}
		// The list is shown if comments or likes remain after filtering. When both are empty or
		// null, the list is hidden and both holder lists are emptied.
		if ((comms != null && !comms.isEmpty()) || (praiseUsers != null && !praiseUsers.isEmpty())) {
			commentList.setVisibility(View.VISIBLE);
			this.comments.clear();
			this.praiseUsers.clear();
			if(comms != null){
				for (DailyStatusComment item : comms) {
					// A comment by the current uid gets the literal "我" and the logged-in user's
					// basic info. Other authors are loaded from the local database, and their
					// existing name is kept if no record is found.
					if (item.getCommentUserFrom() != JuziApplication.getUid()){
						UserBasic basic = JuziSqliteManager.initDefaultDbName().loadUserBasic(item.getCommentUserFrom());
						if (basic != null){
							item.setUserNameFrom(basic.getDisplayName());
							item.setUserBasicFrom(basic);
						}
					} else {
						item.setUserNameFrom("我");
						item.setUserBasicFrom(JuziApplication.getUserInfo().getUser().getUserBasic());
					}
					
					// A nonzero target comment id marks a reply; only then is the replied-to user
					// resolved, by the same rule.
					if (item.getToDailyStatusCommentId() != 0){
						if (item.getToDailyStatusCommentUserId() != JuziApplication.getUid()){
							UserBasic toBasic = JuziSqliteManager.initDefaultDbName().loadUserBasic(item.getToDailyStatusCommentUserId());
							if (toBasic != null){
								item.setUserNameTo(toBasic.getDisplayName());
								item.setUserBasicTo(toBasic);
							}		
						} else {
							item.setUserNameTo("我");
							item.setUserBasicTo(JuziApplication.getUserInfo().getUser().getUserBasic());
						}	
					}
				}
				this.comments.clear();
				this.comments.addAll(comms);				
			}
			// If praiseUsers is null while comments exist, the likes list stays empty from the
			// clear above.
			if (praiseUsers != null){
				for (int i = 0; i < praiseUsers.size(); i++) {
					if (praiseUsers.get(i).getUserId() == JuziApplication.getUid()){
						praiseUsers.get(i).setUserName("我");
					} else {
						UserBasic userBasic = JuziSqliteManager.initDefaultDbName().loadUserBasic(praiseUsers.get(i).getUserId());
						// A loaded record also needs a nonzero userId before its name is used, a
						// check the comment path does not make.
						if (userBasic != null && userBasic.getUserId() != 0){
							praiseUsers.get(i).setUserName(userBasic.getDisplayName());
						}
					}
				}
				this.praiseUsers.clear();
				this.praiseUsers.addAll(praiseUsers);
			}
			commentAdapter.notifyDataSetChanged();
		} else {
			this.comments.clear();
			this.praiseUsers.clear();
			commentList.setVisibility(View.GONE);
		}
		
	}
	public List<DailyPraiseUser> getPraiseUsers() {
		return praiseUsers;
	}
	/**
	 * Replaces only the likes and leaves comments untouched. A non-null list, even an empty one,
	 * shows the list view; null changes nothing.
	 */
	public void bindPraiseUsers(List<DailyPraiseUser> praiseUsers) {
		if (praiseUsers != null){
			this.praiseUsers.clear();
			this.praiseUsers.addAll(praiseUsers);
			commentList.setVisibility(View.VISIBLE);
			commentAdapter.notifyDataSetChanged();
		}
	}
	public DailyCommentAdapter getCommentAdapter() {
		return commentAdapter;
	}

	/**
	 * Returned as ListView, which is the widget type the comment list was assigned from.
	 */
	public ListView getCommentList() {
		return commentList;
	}

	public ImageView getHeader() {
		return header;
	}

	public ImageView getContentPic() {
		return contentPic;
	}

	public TextView getUserName() {
		return userName;
	}

	public TextView getTime() {
		return time;
	}

	public TextView getContent() {
		return content;
	}

	public ImageView getCommentIcon() {
		return commentIcon;
	}

}
