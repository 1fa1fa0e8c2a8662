/*
 * Feeds the detail view of one status. It shows an optional praise row at position 0 that links
 * every praise user, then one row per comment with an avatar, a linked name line, the text and a
 * formatted time. A nonempty praise list shifts comment indices by one in getItem and getView.
 * Tapping a comment's avatar goes through DetailHeaderClickListener, which uses this adapter's
 * activity to open the sender's PersonHomeActivity.
 */
package com.drasatia.talk.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.widget.TextViewFixTouchConsume;
import com.drasatia.talk.widget.UserLinkSpan;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DailyDetailCommentAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private final int praiseType = 1;
	@SuppressWarnings("unused")
	private final int commentType = 2;

	/**
	 * Package-visible because DetailHeaderClickListener starts activities through it.
	 */
	BaseActivity activity;

	private ArrayList<DailyStatusComment> comments;

	List<DailyPraiseUser> praiseUsers;

	public DailyDetailCommentAdapter(BaseActivity activity,
			ArrayList<DailyStatusComment> comments,
			List<DailyPraiseUser> praiseUsers) {
		this.activity = activity;
		this.comments = comments;
		this.praiseUsers = praiseUsers;
	}

	@Override
	public int getCount() {
		if (!praiseUsers.isEmpty()) {
			return comments.size() + 1;
		} else {
			return comments.size();
		}
	}

	@Override
	public Object getItem(int position) {

		if (!praiseUsers.isEmpty()) {
			if (position == 0) {
				return praiseUsers;
			}
			return comments.get(position - 1);
		} else {
			return comments.get(position);
		}

	}

	/**
	 * Only the fields for the row's type are filled: praiseText for the praise row, and the other
	 * four for comment rows.
	 */
	private class DetailViewHolder {

		TextViewFixTouchConsume praiseText;

		RoundedImageView header;

		TextViewFixTouchConsume username;

		TextView content;

		TextView time;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks the praise row at position 0; every other position is a comment row of type
		// 2.
		if (null != praiseUsers && !praiseUsers.isEmpty() && position == 0) {
			return 1;
		}
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DetailViewHolder holder;
		if (null == convertView) {

			if (getItemViewType(position) == 1) {
				convertView = View.inflate(activity,
						R.layout.item_praise_users_layout, null);
				holder = new DetailViewHolder();
				holder.praiseText = (TextViewFixTouchConsume) convertView
						.findViewById(R.id.praise_users_txt);
				// Here the praise row's divider is always hidden, even when comments follow it.
				convertView
						.findViewById(R.id.item_praise_users_line)
						.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				convertView = View.inflate(activity,
						R.layout.item_daily_detail_comment, null);
				holder = new DetailViewHolder();
				holder.header = (RoundedImageView) convertView
						.findViewById(R.id.item_daily_detail_comment_header);
				holder.username = (TextViewFixTouchConsume) convertView
						.findViewById(R.id.item_daily_detail_comment_username);
				holder.content = (TextView) convertView
						.findViewById(R.id.item_daily_detail_comment_content);
				holder.content.setTypeface(JuziApplication.getInstance()
						.getTypeface());
				holder.time = (TextView) convertView
						.findViewById(R.id.item_daily_detail_comment_time);

				convertView.setTag(holder);

			}

		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		if (getItemViewType(position) == 1) {

			SpannableStringBuilder spanString = new SpannableStringBuilder();
			// Each name gets a link from its own start offset. The three-character separator
			// between names moves start forward by 3 before the next name is appended.
			int start = 0;
			for (int i = 0; i < praiseUsers.size(); i++) {
				if (i != 0) {
					spanString.append(",  ");
					start = start + 3;
				}
				spanString.append(praiseUsers.get(i).getUserName());

				UserLinkSpan lps = new UserLinkSpan(activity, praiseUsers.get(i).getUserId());

				spanString.setSpan(lps, start, start
						+ praiseUsers.get(i).getUserName().length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				start = start + praiseUsers.get(i).getUserName().length();
			}

			holder.praiseText.setText(spanString);
			holder.praiseText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

		} else if (getItemViewType(position) == 2) {

			DailyStatusComment comment = null;

			// Remove the offset when a praise row occupies position 0.
			if (praiseUsers.isEmpty()) {
				comment = comments.get(position);
			} else {
				comment = comments.get(position - 1);
			}
			UserBasic basic = comment.getUserBasicFrom();
			// The avatar's display options depend on the sender's gender value.
			ImageLoader.getInstance().displayImage(basic.getHeaderThumb(),
					holder.header,
					ImageOptionsFactory.getAvatarOptions(basic.getGender().intValue()));

			String titleFrom = comment.getUserNameFrom();
			String titleTo = comment.getUserNameTo();
			String replay = activity.getResources().getString(R.string.reply);

			SpannableStringBuilder spanString = new SpannableStringBuilder(
					titleFrom);
			// For replies the name line becomes sender, reply word, recipient. The recipient link
			// starts at the combined length of the sender and the reply word.
			if (comment.getToDailyStatusCommentId() != 0) {
				spanString.append(replay);
				spanString.append(titleTo);

				UserLinkSpan to = new UserLinkSpan(activity, comment.getUserBasicTo());
				spanString.setSpan(to, titleFrom.length() + replay.length(),
						titleFrom.length() + replay.length()
								+ titleTo.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			}
			// The comment text goes into its own view, so the name line ends with the colon.
			spanString.append(": ");
			UserLinkSpan from = new UserLinkSpan(activity, comment.getUserBasicFrom());
			// The sender link covers indices 0 up to the sender name's length.
			spanString.setSpan(from, 0, titleFrom.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			holder.username.setText(spanString);
			holder.username.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

			holder.content.setText(comment.getContent());

			holder.time.setText(DateUtil.formatTimeOrDate(comment.getCreatedOn()));

			// A new listener on each bind ties the click to this row's current comment, because
			// the view may have been recycled from another position.
			holder.header
					.setOnClickListener(new DetailHeaderClickListener(DailyDetailCommentAdapter.this, comment));

		}

		return convertView;
	}

}
