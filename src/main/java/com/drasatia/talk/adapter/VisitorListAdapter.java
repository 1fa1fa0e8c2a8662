/*
 * Lists recent visitors, one row per visit record, showing the visitor's avatar, gender icon, name
 * and visit time. getView reuses a RecentVisitorViewHolder stored as the row's tag and rewrites
 * every field on each bind, so recycled rows never keep an earlier visitor's data.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.R;
import com.drasatia.talk.viewholder.RecentVisitorViewHolder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserVisitorRes;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VisitorListAdapter extends BaseAdapter {

    private List<UserVisitorRes> visitors;

    private LayoutInflater inflater;

    private DisplayImageOptions maleOptions;
    private DisplayImageOptions femaleOptions;

    /**
     * Both gender icons are loaded once in the constructor, and the same two drawables are reused
     * across rows.
     */
    private Drawable femaleDrawable;
    private Drawable maleDrawable;

    public VisitorListAdapter(Context context, List<UserVisitorRes> data) {
        visitors = data;
        inflater = LayoutInflater.from(context);

        maleOptions = ImageOptionsFactory.getMaleHeadOptions();
        femaleOptions = ImageOptionsFactory.getFemaleHeadOptions();

        femaleDrawable = context.getResources().getDrawable(R.drawable.homepage_female);
        maleDrawable = context.getResources().getDrawable(R.drawable.homepage_male);
    }

    @Override
    public int getCount() {
        return visitors.size();
    }

    @Override
    public Object getItem(int position) {
        return visitors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The user info is read without a null check, so each visit record must carry one.
        UserVisitorRes visitorRes = visitors.get(position);
        UserBasic visitor = visitorRes.getUserInfo();

        RecentVisitorViewHolder holder;
        // A new row inflates the layout and stores its holder as the tag; a recycled row reads the
        // holder back.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_recent_visitors, null);
            holder = new RecentVisitorViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecentVisitorViewHolder) convertView.getTag();
        }
        
        // Gender 1 is male and 2 is female. Banned users get a fixed icon instead of their avatar.
        // Other gender values clear the avatar and gender icon.
        switch (visitor.getGender()) {
        case UserBasic.GENDER_MALE:
            if (visitor.isBanned()) { // 封号
                holder.getHeader().setImageResource(R.drawable.ic_online_title_user);
            } else {
                ImageLoader.getInstance().displayImage(visitor.getHeaderThumb(), holder.getHeader(), maleOptions);
            }

            holder.getGender().setImageDrawable(maleDrawable);

            break;
        case UserBasic.GENDER_FEMAL:
            if (visitor.isBanned()) { // 封号
                holder.getHeader().setImageResource(R.drawable.ic_online_title_user);
            } else {
                ImageLoader.getInstance().displayImage(visitor.getHeaderThumb(), holder.getHeader(), femaleOptions);
            }

            holder.getGender().setImageDrawable(femaleDrawable);

            break;
        default:
            // Cancelling first stops an image load started for an earlier visitor from later
            // filling this recycled header.
            ImageLoader.getInstance().cancelDisplayTask(holder.getHeader());
            holder.getHeader().setImageDrawable(null);
            holder.getGender().setImageDrawable(null);
            break;
        }

        // Banned visitors show an empty name whatever their gender.
        if (visitor.isBanned()) {
            holder.getName().setText("");
        } else {
            holder.getName().setText(visitor.getDisplayName());
        }

        long time = visitorRes.getVisitTime();
        // Only a positive visit time is shown, formatted as a relative time; zero or a negative
        // value hides the field.
        if (time > 0) {
            holder.getTime().setVisibility(View.VISIBLE);
            holder.getTime().setText(DateUtil.formatRelativeTime(time, true));
        } else {
            holder.getTime().setVisibility(View.GONE);
        }

        return convertView;
    }
}
