/*
 * Holds a block with two interest tag rows, a contact entry and a refresh control that shows
 * either a progress bar or a text. Each row gets its own InterestTagGroupViewHolder, created in
 * the constructor, and the block starts in the changing state with the progress bar shown.
 * bindTags fills up to two rows from a list and switches the control back to its text; setChanging
 * switches it at any time.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.entity.InterestTagGroupRes;

import java.util.List;

/**
 * 兴趣列表容器
 */
public class InterestTagsViewHolder extends BaseViewHolder {

    /** 刷新的TextView */
    private TextView changeText;

    /** 刷新的ProgressBar */
    private ProgressBar changeProgress;

    /** 上面的兴趣标签条目 */
    private View group1;

    /** 下面的兴趣标签条目  */
    private View group2;

    /** 联系人 TextView  */
    private TextView contactText;

    /** 联系人本地包含的部分   */
    private ViewGroup contactItem;

    /**
     * true shows the progress bar and hides the text; false does the reverse.
     */
    private boolean changing;

    /**
     * Number of tag rows in the block; further list entries are ignored.
     */
    private static final int MAX_GROUPS = 2;

    private InterestTagGroupViewHolder group1Holder;
    private InterestTagGroupViewHolder group2Holder;

    public InterestTagsViewHolder(View itemView) {
        super(itemView);
        // The row views are found here through the lazy getters, so both rows must exist in the
        // layout.
        group1Holder = new InterestTagGroupViewHolder(getGroup1());
        group2Holder = new InterestTagGroupViewHolder(getGroup2());
        setChanging(true);
    }

    public TextView getChangeText() {
        if (changeText == null) {
            changeText = (TextView) itemView.findViewById(R.id.interest_tag_group_change_txt);
        }
        return changeText;
    }

    public ProgressBar getChangeProgress() {
        if (changeProgress == null) {
            changeProgress = (ProgressBar) itemView.findViewById(R.id.interest_tag_group_change_progress);
        }
        return changeProgress;
    }

    public InterestTagGroupViewHolder getGroup1Holder() {
        return group1Holder;
    }

    public InterestTagGroupViewHolder getGroup2Holder() {
        return group2Holder;
    }

    public View getGroup1() {
        if (group1 == null) {
            group1 = itemView.findViewById(R.id.interest_tag_group_1);
        }
        return group1;
    }

    public View getGroup2() {
        if (group2 == null) {
            group2 = itemView.findViewById(R.id.interest_tag_group_2);
        }
        return group2;
    }

    /**
     * An index other than 0 or 1 falls back to the first row.
     */
    public InterestTagGroupViewHolder getGroupHolder(int index) {

        InterestTagGroupViewHolder tagGroupHolder;
        switch (index) {
            case 0:
                tagGroupHolder = getGroup1Holder();
                break;
            case 1:
                tagGroupHolder = getGroup2Holder();
                break;
            default:
                tagGroupHolder = getGroup1Holder();
                break;
        }
        return  tagGroupHolder;
    }

    public TextView getContactText() {
        if (contactText == null) {
            contactText = (TextView) itemView.findViewById(R.id.discover_contact_txt);
        }

        return contactText;
    }

    public ViewGroup getContactItem() {
        if (contactItem == null) {
            contactItem = (ViewGroup) itemView.findViewById(R.id.discover_contact_item);
        }

        return contactItem;
    }

    private void updateChangeView() {

        if (changing) {
            getChangeProgress().setVisibility(View.VISIBLE);
            getChangeText().setVisibility(View.GONE);
        } else {
            getChangeProgress().setVisibility(View.GONE);
            getChangeText().setVisibility(View.VISIBLE);
        }
    }

    public void setChanging(boolean changing) {
        this.changing = changing;
        updateChangeView();
    }

    /**
     * The list must not be null; rows past its size are left untouched, so with one entry the
     * second row keeps whatever it last showed, and with three entries only two are bound.
     */
    public void bindTags(List<InterestTagGroupRes> tagGroupResList) {

        // The progress bar is replaced by the text even when the list is empty.
        setChanging(false);
        int groupCount = tagGroupResList.size();
        if (groupCount > MAX_GROUPS) {
            groupCount = MAX_GROUPS;
        }

        for (int i = 0; i < groupCount; i++) {
            InterestTagGroupRes tagGroupRes = tagGroupResList.get(i);
            InterestTagGroupViewHolder viewHolder = getGroupHolder(i);
            viewHolder.bind(tagGroupRes);
        }

    }


}
