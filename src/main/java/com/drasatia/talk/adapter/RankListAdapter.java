/*
 * Shows a ranking in which row 0 packs the first three entries into one top view with three styled
 * slots, and each later row shows one entry. getCount and getView together map rows to entries:
 * any row p after the first reads entry p+2. applyRankStyle gives each top slot its placement
 * look. Taps open the user's home page through RankTopUserClickListener or RankItemClickListener,
 * which both read the package-visible activity field.
 */
package com.drasatia.talk.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.viewholder.OnlineUserHolder;
import com.drasatia.talk.entity.RankListConfigRes;
import com.drasatia.talk.entity.RankListRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {

    private ArrayList<RankListRes> rankList;

    /**
     * Built once in the constructor and shared by all rows; male users get maleOptions and every
     * other gender value gets femaleOptions.
     */
    private DisplayImageOptions maleOptions;
    private DisplayImageOptions femaleOptions;

    /**
     * Package-visible so the click listeners can start activities from it.
     */
    BaseActivity activity;
    /**
     * Supplies the label placed before each rank value.
     */
    private RankListConfigRes config;

    private final int typeNormal = 0;
    private final int typeTop = 1;

    public RankListAdapter(BaseActivity activity, ArrayList<RankListRes> rankList, RankListConfigRes config) {
        this.activity = activity;
        this.rankList = rankList;
        this.config = config;

        maleOptions = ImageOptionsFactory.getMaleHeadOptions();
        femaleOptions = ImageOptionsFactory.getFemaleHeadOptions();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the top view; typeTop and typeNormal are the two types counted by
        // getViewTypeCount.
        return position <= 0 ? typeTop : typeNormal;
    }

    @Override
    public int getCount() {
        // One to three entries fit in the top row alone, so they give one row, and no entries give
        // zero rows. With more entries, the first three share row 0, so the count is size - 2. For
        // example, 10 entries give 8 rows: row 0 holds entries 0 to 2 and rows 1 to 7 hold entries
        // 3 to 9.
        return rankList.size() > 3 ? rankList.size() - 2 : rankList.size() > 0 ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OnlineUserHolder holder;
        if (convertView == null) {
            // The top view starts with its three slots invisible, so that with fewer than three
            // entries the unused slots stay hidden.
            if (getItemViewType(position) == typeTop) {
                convertView = View.inflate(activity, R.layout.item_rank_list_detail, null);
                holder = new OnlineUserHolder(convertView, activity);
                holder.getRankViews()[0].setVisibility(View.INVISIBLE);
                holder.getRankViews()[1].setVisibility(View.INVISIBLE);
                holder.getRankViews()[2].setVisibility(View.INVISIBLE);
                convertView.setTag(holder);
            } else if (getItemViewType(position) == typeNormal) {
                convertView = View.inflate(activity, R.layout.item_rank_list_normal, null);
                holder = new OnlineUserHolder(convertView, activity);
                convertView.setTag(holder);
            } else { // default
                // getItemViewType returns only the two known types, so this branch repeats the
                // normal case.
                convertView = View.inflate(activity, R.layout.item_rank_list_normal, null);
                holder = new OnlineUserHolder(convertView, activity);
                convertView.setTag(holder);
            }

        } else {
            holder = (OnlineUserHolder) convertView.getTag();
        }

        final Resources resources = activity.getResources();

        // At most three slots are filled; for example, 2 entries make slots 0 and 1 visible and
        // leave slot 2 as it was.
        int loopCount = rankList.size() < 3 ? rankList.size() : 3;

        if (getItemViewType(position) == typeTop) {

            RankListRes rankUser = null;
            UserBasic userInfoRes = null;

            for (int i = 0; i < loopCount; i++) {
                rankUser = rankList.get(i);
                holder.getRankViews()[i].setVisibility(View.VISIBLE);

                // A null entry leaves its slot visible but unbound and without a listener.
                if (rankUser != null) {
                    userInfoRes = rankUser.getUserBasicInfoRes();

                    // Missing user info skips the picture and text, but the slot is still styled
                    // and still gets a listener.
                    if (userInfoRes != null) {

                        // bind data
                        switch (userInfoRes.getGender()) {
                        case UserBasic.GENDER_MALE:
                            ImageLoader.getInstance().displayImage(userInfoRes.getHeaderThumb(), holder.getRankHolders()[i].getHeadImage(), maleOptions);
                            break;
                        default:
                            ImageLoader.getInstance().displayImage(userInfoRes.getHeaderThumb(), holder.getRankHolders()[i].getHeadImage(), femaleOptions);
                            break;
                        }

                        holder.getRankHolders()[i].getNickName().setText(userInfoRes.getDisplayName());
                        // The attribute text is the config label, a colon, then the rank value.
                        holder.getRankHolders()[i].getAttrName().setText(config.getRankContent() + ":" + rankUser.getRankValue());
                    }

                    // The slot index doubles as the placement: 0 is first, 1 second and 2 third.
                    applyRankStyle(holder.getRankHolders()[i], i);

                    holder.getRankViews()[i].setOnClickListener(new RankTopUserClickListener(this, userInfoRes));
                }
            }
        }

        if(getItemViewType(position) == typeNormal) {
            UserBasic userInfoRes = null;
            // Row p shows entry p+2 because row 0 already holds entries 0 to 2; row 1 shows entry
            // 3.
            RankListRes userRankInfo = rankList.get(position + 2);
            if (userRankInfo != null) {
                userInfoRes = userRankInfo.getUserBasicInfoRes();
            }

            // Binding is skipped unless both the entry and its user info exist; the click listener
            // below is set either way.
            if (userRankInfo != null && userInfoRes != null) {

                // The rank number comes from the entry itself, not from the row position.
                holder.getRankNum().setText("" + userRankInfo.getRank());

                // 设置显示name名称
                int textColor;
                // Members get the VIP colour and icon, and the else branch resets both on recycled
                // rows.
                if (userInfoRes.getMember()) { // 会员label
                    textColor = resources.getColor(R.color.textColorVip);
                    holder.getVipIcon().setVisibility(View.VISIBLE);
                } else {
                    textColor = resources.getColor(R.color.textColorNormal);
                    holder.getVipIcon().setVisibility(View.GONE);
                }
                holder.getNickName().setTextColor(textColor);

                holder.getNickName().setText(userInfoRes.getDisplayName());

                switch (userInfoRes.getGender()) {
                case UserBasic.GENDER_MALE:
                    ImageLoader.getInstance().displayImage(userInfoRes.getHeaderThumb(), holder.getHeadImage(), maleOptions);
                    break;
                default:
                    ImageLoader.getInstance().displayImage(userInfoRes.getHeaderThumb(), holder.getHeadImage(), femaleOptions);
                    break;
                }

                holder.getAttrLayout().setVisibility(View.VISIBLE);
                // The attribute area is shown without its left icon.
                holder.getAttrLeftIcon().setVisibility(View.GONE);
                
                holder.getAttrName().setText(config.getRankContent() + ":" + userRankInfo.getRankValue());
            }

            convertView.setOnClickListener(new RankItemClickListener(this, userInfoRes));
        }

        return convertView;
    }

    /**
     * Gives the top slot at position its placement look: name background, crown, portrait frame
     * and head size. Position 0 gets the larger first-place size, while 1 and 2 share the
     * third-place size. Any other position leaves the holder unchanged.
     */
    private void applyRankStyle(OnlineUserHolder holder, int position) {

        LinearLayout.LayoutParams headLayoutParamsThree = new LinearLayout.LayoutParams(
                activity.getResources().getDimensionPixelOffset(R.dimen.rankListHeaderThreeSize),
                activity.getResources().getDimensionPixelOffset(R.dimen.rankListHeaderThreeSize));

        switch (position) {
        case 0:
            LinearLayout.LayoutParams headLayoutParamsOne = new LinearLayout.LayoutParams(
                    activity.getResources().getDimensionPixelOffset(R.dimen.rankListHeaderFirstSize),
                    activity.getResources().getDimensionPixelOffset(R.dimen.rankListHeaderFirstSize));

            holder.getNickName().setBackgroundResource(R.drawable.rank_list_name_f);
            holder.getRankIcon().setImageResource(R.drawable.rank_list_crown_f);
            holder.getHeadImage().setBackgroundResource(R.drawable.rank_list_portrait_f);
            holder.getHeadImage().setLayoutParams(headLayoutParamsOne);
            break;
        case 1:
            holder.getNickName().setBackgroundResource(R.drawable.rank_list_name_s);
            holder.getRankIcon().setImageResource(R.drawable.rank_list_crown_s);
            holder.getHeadImage().setBackgroundResource(R.drawable.rank_list_portrait_s);
            holder.getHeadImage().setLayoutParams(headLayoutParamsThree);
            break;
        case 2:
            holder.getNickName().setBackgroundResource(R.drawable.rank_list_name_t);
            holder.getRankIcon().setImageResource(R.drawable.rank_list_crown_t);
            holder.getHeadImage().setBackgroundResource(R.drawable.rank_list_portrait_t);
            holder.getHeadImage().setLayoutParams(headLayoutParamsThree);
            break;
        }
    }
}
