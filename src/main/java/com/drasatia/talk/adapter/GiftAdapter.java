/*
 * Binds a user's received gifts to rows that show a gift thumbnail and its count. The gift owner's
 * gender is read once in the constructor and picks the placeholder options for every thumbnail.
 * Rows are inflated once and their views cached in a GiftViewHolder tag for reuse.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserPresentRes;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Context context;
    private List<UserPresentRes> gifts;
    /**
     * Gender of the profile owner, or 0 when no user was given; it only selects image loader
     * options.
     */
    private int gender;

    public GiftAdapter(Context context, List<UserPresentRes> gifts, UserBasic user) {
        this.context = context;
        this.gifts = gifts;
        // A null user is allowed and falls back to gender 0.
        this.gender = user == null ? 0 : user.getGender();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_person_home_gift, null);
            holder = new GiftViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_person_home_gift_img);
            holder.countText = (TextView) convertView.findViewById(R.id.item_person_home_gift_num);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        UserPresentRes gift = gifts.get(position);
        // A null entry leaves whatever the recycled row showed before.
        if (gift != null) {
            // Prefixes the count with "x", so a count of 3 shows as "x3".
            holder.countText.setText("x" + gift.getCount());
            ImageLoader.getInstance().displayImage(gift.getPresentThumb(), holder.image, ImageOptionsFactory.getAvatarOptions(gender));
        }
        return convertView;
    }

    class GiftViewHolder {
        ImageView image;
        TextView countText;
    }

}
