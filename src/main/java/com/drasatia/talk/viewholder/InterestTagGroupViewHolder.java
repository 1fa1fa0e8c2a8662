/*
 * Fills one interest tag row with its name, participant count, an optional recommend label and up
 * to four member avatars loaded through Universal Image Loader. The constructor picks the avatar
 * display options and the recommend label background from the gender opposite to the current
 * user's. Each child view is found on the first getter call and cached. bind writes one
 * InterestTagGroupRes into the row, hiding all avatar slots first and then showing one slot per
 * avatar URL.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.InterestTagGroupRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 兴趣标签条目容器
 *
 */
public class InterestTagGroupViewHolder extends BaseViewHolder {

    /** 兴趣名称 */
    private TextView name;

    /** 用户列表头像 */
    private ImageView header1;
    private ImageView header2;
    private ImageView header3;
    private ImageView header4;

    /**
     * Number of avatar slots; URLs beyond this count are ignored.
     */
    private static final int MAX_HEADERS = 4;

    /** 参与人数 */
    private TextView peopleCount;

    /** 推荐的标签 */
    private TextView recommendLabel;

    /**
     * Avatar display options chosen once in the constructor.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Drawable used as the recommend label background, set when that label is first looked up.
     */
    private int defaultBackground;

    public InterestTagGroupViewHolder(View itemView) {
        super(itemView);

        int gender;

        // Any value other than GENDER_MALE, including an unset gender, maps to male here, so the
        // row uses the opposite gender's look.
        if (JuziApplication.getGender() == UserBasic.GENDER_MALE) {
            gender = UserBasic.GENDER_FEMAL;
        } else {
            gender = UserBasic.GENDER_MALE;
        }


        if (gender == UserBasic.GENDER_MALE) {
            defaultBackground = R.drawable.male_background;
        } else {
            defaultBackground = R.drawable.female_background;
        }

        // Fixed per holder: if the user's gender changes later, holders already built keep their
        // old options and background.
        imageOptions = ImageOptionsFactory.getAvatarOptions(gender);
    }

    public TextView getName() {
        if (name == null) {
            name = (TextView) itemView.findViewById(R.id.interest_tag_group_name);
        }
        return name;
    }

    public ImageView getHeader1() {
        if (header1 == null) {
            header1 = (ImageView) itemView.findViewById(R.id.interest_tag_group_header_1);
        }
        return header1;
    }

    public ImageView getHeader2() {
        if (header2 == null) {
            header2 = (ImageView) itemView.findViewById(R.id.interest_tag_group_header_2);
        }
        return header2;
    }

    public ImageView getHeader3() {
        if (header3 == null) {
            header3 = (ImageView) itemView.findViewById(R.id.interest_tag_group_header_3);
        }
        return header3;
    }

    public ImageView getHeader4() {
        if (header4 == null) {
            header4 = (ImageView) itemView.findViewById(R.id.interest_tag_group_header_4);
        }
        return header4;
    }

    public TextView getPeopleCount() {
        if (peopleCount == null) {
            peopleCount = (TextView) itemView.findViewById(R.id.interest_tag_group_peoples);
        }
        return peopleCount;
    }

    public TextView getRecommendLabel() {
        if (recommendLabel == null) {
            recommendLabel = (TextView) itemView.findViewById(R.id.interest_tag_group_recommend);
            // The background is applied only on the first lookup, not on each call.
            recommendLabel.setBackgroundResource(defaultBackground);
        }
        return recommendLabel;
    }

    /**
     * Each slot is made visible as a side effect of being fetched; an index outside 0 to 3 falls
     * back to the first slot, e.g. index 5 returns header1.
     */
    public ImageView getHeaderView(int index) {
        ImageView imageView;
        switch (index) {
            case 0:
                getHeader1().setVisibility(View.VISIBLE);
                imageView = getHeader1();
                break;
            case 1:
                getHeader2().setVisibility(View.VISIBLE);
                imageView = getHeader2();
                break;
            case 2:
                getHeader3().setVisibility(View.VISIBLE);
                imageView = getHeader3();
                break;
            case 3:
                getHeader4().setVisibility(View.VISIBLE);
                imageView = getHeader4();
                break;
            default:
                getHeader1().setVisibility(View.VISIBLE);
                imageView = getHeader1();
                break;
        }

        return  imageView;
    }

    /**
     * INVISIBLE keeps each slot's space, so the shown avatars stay in fixed positions.
     */
    private void hideHeaders() {
        getHeader1().setVisibility(View.INVISIBLE);
        getHeader2().setVisibility(View.INVISIBLE);
        getHeader3().setVisibility(View.INVISIBLE);
        getHeader4().setVisibility(View.INVISIBLE);
    }

    /**
     * tagGroupRes must not be null.
     */
    public void bind(InterestTagGroupRes tagGroupRes) {

        getName().setText(tagGroupRes.getInterestTagName());

        int groupCount = tagGroupRes.getCount();
        // Counts above 99 are capped in the text, e.g. 120 shows "99+人" while 42 shows "42人".
        if (groupCount > 99) {
            getPeopleCount().setText("99+人");
        } else {
            getPeopleCount().setText(String.format("%d人", groupCount));
        }

        if (tagGroupRes.isRecommend()) {
            getRecommendLabel().setVisibility(View.VISIBLE);
        } else {
            getRecommendLabel().setVisibility(View.GONE);
        }

        List<String> userHeaders = tagGroupRes.getUserHead();

        if (userHeaders != null) {
            int headerCount = userHeaders.size();
            // Clamped to the slot count, e.g. 6 URLs show only the first 4.
            if (headerCount > MAX_HEADERS) {
                headerCount = MAX_HEADERS;
            }

            // Hiding first clears slots left visible by an earlier bind: with 2 URLs, slots 0 and
            // 1 show and slots 2 and 3 stay invisible.
            hideHeaders();
            for (int i = 0; i < headerCount; i++) {
                ImageView headerView = getHeaderView(i);
                ImageLoader.getInstance().displayImage(userHeaders.get(i), headerView, imageOptions);
            }

        } else {
            // A null avatar list leaves every slot hidden.
            hideHeaders();
        }

    }
}
