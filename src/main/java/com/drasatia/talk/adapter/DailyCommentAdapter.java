/*
 * Feeds a list of one status's reactions. When praise users exist, position 0 is a single row
 * naming all of them as links, and every comment sits one position lower; otherwise rows map
 * straight onto comments. getCount, getItem, getItemViewType and getView all apply this offset,
 * with view type 1 for the praise row and 2 for comments. Each comment row reads as the sender,
 * then the reply word and recipient if present, then the text, with each name as a UserLinkSpan.
 */
package com.drasatia.talk.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.widget.TextViewFixTouchConsume;
import com.drasatia.talk.widget.UserLinkSpan;

import java.util.ArrayList;
import java.util.List;

public class DailyCommentAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private final int praiseType = 1;
	@SuppressWarnings("unused")
	private final int commentType = 2;

	private BaseActivity activity;

	private ArrayList<DailyStatusComment> comments;

	private List<DailyPraiseUser> praiseUsers;

	/**
	 * The lists are stored, not copied, so each call reads their current sizes.
	 */
	public DailyCommentAdapter(BaseActivity activity,
			ArrayList<DailyStatusComment> comments,
			List<DailyPraiseUser> praiseUsers) {
		this.activity = activity;
		this.comments = comments;
		this.praiseUsers = praiseUsers;
	}

	@Override
	public int getCount() {
		// Example: 2 praise users and 5 comments give 6 rows, while no praise users and 5 comments
		// give 5.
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
		// ListView recycles views per type, so a recycled convertView already has the layout for
		// the type returned here.
		if (null != praiseUsers && !praiseUsers.isEmpty() && position == 0) {
			return 1;
		}
		return 2;
	}

	class ViewHolder {

		TextViewFixTouchConsume text;

		/**
		 * Only the praise layout sets this divider; for comment rows it stays null.
		 */
		View line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (null == convertView) {

			holder = new ViewHolder();

			if (getItemViewType(position) == 1) {

				convertView = View.inflate(activity,
						R.layout.item_praise_users_layout, null);
				holder.text = (TextViewFixTouchConsume) convertView
						.findViewById(R.id.praise_users_txt);
				holder.line = convertView
						.findViewById(R.id.item_praise_users_line);
				convertView.setTag(holder);
			} else {
				convertView = View.inflate(activity,
						R.layout.item_daily_comment, null);
				holder.text = (TextViewFixTouchConsume) convertView
						.findViewById(R.id.item_daily_comment_txt);
				holder.text.setTypeface(JuziApplication.getInstance()
						.getTypeface());
				convertView.setTag(holder);
			}

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (getItemViewType(position) == 1) {

			SpannableStringBuilder spanString = new SpannableStringBuilder();
			// start tracks where the next name begins. For the names Ann and Bob, Ann is linked
			// from 0 to 3, the three-character separator moves start to 6, and Bob is linked from
			// 6 to 9.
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

			holder.text.setText(spanString);
			holder.text.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

			// The divider under the praise row is hidden when no comment rows follow it.
			if (comments.isEmpty()) {
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}

		} else if (getItemViewType(position) == 2) {

			DailyStatusComment comment = null;

			// Undo the one-row offset taken by the praise row.
			if (praiseUsers.isEmpty()) {
				comment = comments.get(position);
			} else {
				comment = comments.get(position - 1);
			}

			String titleFrom = comment.getUserNameFrom();
			String titleTo = comment.getUserNameTo();
			String replay = activity.getResources().getString(R.string.reply);

			SpannableStringBuilder spanString = new SpannableStringBuilder(
					titleFrom);
			// A nonzero target comment id marks a reply, which puts the reply word and the
			// recipient's name after the sender.
			if (comment.getToDailyStatusCommentId() != 0) {
				spanString.append(replay);
				spanString.append(titleTo);
			}
			spanString.append(": ").append(comment.getContent());

			if (comment.getToDailyStatusCommentId() != 0) {
				UserLinkSpan to = new UserLinkSpan(activity, comment.getUserBasicTo());
				// The recipient link starts after the sender and the reply word. A 3-character
				// sender and a reply word of length r put it from 3 + r to 3 + r plus the
				// recipient name's length.
				spanString.setSpan(to, titleFrom.length() + replay.length(),
						titleFrom.length() + replay.length() + titleTo.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			UserLinkSpan from = new UserLinkSpan(activity, comment.getUserBasicFrom());
			spanString.setSpan(from, 0, titleFrom.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			holder.text.setText(spanString);
			holder.text.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

		}

		return convertView;
	}

}
