/*
 * Binds message reminders to list rows. Each row shows a sender avatar and name, a text line, and
 * a relative time. On the right it shows either the first image thumbnail of the related status
 * or, when there are no images, its text. The reminder type decides the text line and whether the
 * praise icon appears. Rows are recycled through a ViewHolder kept in the view tag, so the text
 * color is reset before the type checks and each type branch sets its own content and praise
 * visibility.
 */
package com.drasatia.talk.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageReminderAdapter extends BaseAdapter {

    private List<MessageReminder> reminders;
    private BaseActivity activity;
    /**
     * This single span, built once with the dailyUsername color, is reused for the highlighted
     * reply target on every row.
     */
    private ForegroundColorSpan nameSpan;

    public MessageReminderAdapter(BaseActivity context, List<MessageReminder> reminders) {
        this.activity = context;
        this.reminders = reminders;
        this.nameSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.dailyUsername));
    }

    @Override
    public int getCount() {
        return reminders.size();
    }

    @Override
    public Object getItem(int idx) {
        return reminders.get(idx);
    }

    @Override
    public long getItemId(int idx) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return idx;
    }

    @Override
    public View getView(int idx, View rowView, ViewGroup group) {
        ViewHolder holder;
        // A null rowView means there is no recycled row. The layout is inflated and its child
        // views are cached in a holder stored as the tag; otherwise the cached holder is reused.
        if (rowView == null) {
            rowView = View.inflate(activity, R.layout.item_message_reminder, null);
            holder = new ViewHolder();
            holder.header = (RoundedImageView) rowView.findViewById(R.id.item_msg_reminder_header);
            holder.pic = (RoundedImageView) rowView.findViewById(R.id.item_msg_reminder_pic);
            holder.username = (TextView) rowView.findViewById(R.id.item_msg_reminder_username);
            holder.content = (TextView) rowView.findViewById(R.id.item_msg_reminder_content);
            // The app typeface is set only at inflation, because recycled rows keep it.
            holder.content.setTypeface(JuziApplication.getInstance().getTypeface());
            holder.time = (TextView) rowView.findViewById(R.id.item_msg_reminder_time);

            holder.txt = (TextView) rowView.findViewById(R.id.item_msg_reminder_txt);
            holder.picLayout = (ViewGroup) rowView.findViewById(R.id.item_msg_reminder_layout);
            holder.praise = (ImageView) rowView.findViewById(R.id.item_msg_reminder_praise);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        final MessageReminder reminder = reminders.get(idx);
        List<CommonImg> imgs = reminder.getImgList();

        // With no images, the thumbnail is hidden and the text box shows the status content, or an
        // empty string when there is no daily status. Otherwise only the first image's thumb is
        // loaded.
        if (imgs == null || imgs.isEmpty()) {
            holder.pic.setVisibility(View.GONE);
            holder.picLayout.setVisibility(View.VISIBLE);
            holder.txt.setText(reminder.getDailyStatus() == null ? "" : reminder.getDailyStatus().getContent());
        } else {
            holder.pic.setVisibility(View.VISIBLE);
            holder.picLayout.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(imgs.get(0).getThumb(), holder.pic, ImageOptionsFactory.getDefaultOptions());
        }

        // This resets the color to black, because a recycled row may still carry the gray or red
        // set by the delete or failure branches below.
        holder.content.setTextColor(activity.getResources().getColor(R.color.black));
        String content = reminder.getContent();
        if (reminder.getType() == MessageReminder.TYPE_DAILY_COMMENT) {
            // A userIdTo of 0 marks a plain comment; any other value is a reply, and the target's
            // name is prefixed.
            if (reminder.getUserIdTo() == 0) {//未回复
                holder.content.setText(content);
            } else {//回复
                String text;
                // A reply aimed at the current user shows 我 instead of that user's display name.
                if (reminder.getUserBasicTo().getUserId() == JuziApplication.getUid()) {
                    text = "我";
                } else {
                    text = reminder.getUserBasicTo().getDisplayName();
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append("回复了").append(text).append(": ").append(content);
                // The span covers only the name. For a target named Ann the text is 回复了Ann: …, and
                // the span runs from index 3 to 6.
                ssb.setSpan(nameSpan, "回复了".length(), "回复了".length() + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(ssb);
            }

            holder.username.setText(reminder.getUserBasic().getDisplayName());
            ImageLoader.getInstance().displayImage(reminder.getUserBasic().getHeaderThumb(), holder.header, ImageOptionsFactory.getDefaultOptions());
            holder.praise.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
        } else if(reminder.getType() == MessageReminder.TYPE_DAILY_STATUS_REPLY){
            holder.username.setText(reminder.getUserBasic().getDisplayName());
            holder.content.setText(content);
            ImageLoader.getInstance().displayImage(reminder.getUserBasic().getHeaderThumb(), holder.header, ImageOptionsFactory.getDefaultOptions());
            holder.praise.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
        }  else if(reminder.getType() == MessageReminder.TYPE_COMMENT_DELETE){//删除场景
            holder.username.setText(reminder.getUserBasic().getDisplayName());
            holder.content.setText("该评论已删除");
            holder.content.setTextColor(activity.getResources().getColor(R.color.gray_hint));
            ImageLoader.getInstance().displayImage(reminder.getUserBasic().getHeaderThumb(), holder.header, ImageOptionsFactory.getDefaultOptions());
            holder.praise.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
        }

        // This check sits outside the chain above. The pending avatar load is cancelled first, so
        // a late image for a recycled row cannot overwrite the app icon.
        if (reminder.getType() == MessageReminder.TYPE_DAILY_STATUS_FAIL) {
            holder.content.setText(activity.getString(R.string.dailyReleaseFail));
            ImageLoader.getInstance().cancelDisplayTask(holder.header);
            holder.header.setImageResource(R.drawable.app_icon);
            holder.username.setText("系统消息");
            holder.content.setTextColor(activity.getResources().getColor(R.color.red));
            holder.praise.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
        }

        // Praise reminders hide the text line and show the praise icon in its place.
        if (reminder.getType() == MessageReminder.TYPE_DAILY_PRAISE_USER) {
            holder.content.setVisibility(View.GONE);
            holder.username.setText(reminder.getUserBasic().getDisplayName());
            ImageLoader.getInstance().displayImage(reminder.getUserBasic().getHeaderThumb(), holder.header, ImageOptionsFactory.getDefaultOptions());
            holder.praise.setVisibility(View.VISIBLE);
        }

        // The time is set for every type, including types that no branch above matches.
        holder.time.setText(DateUtil.formatRelativeChinese(reminder.getCreateOn()));
        return rowView;
    }

    /**
     * Holds the row's child views, so findViewById runs only when a row is inflated.
     */
    private class ViewHolder {
        RoundedImageView header;
        RoundedImageView pic;
        TextView username;
        TextView content;
        TextView time;

        TextView txt;
        ViewGroup picLayout;

        ImageView praise;
    }
}
