/*
 * Splits a flat list of emoji messages into fixed-size pages and gives each page to a new
 * EmojiItemFragment in a view pager. The constructor sets the page size from the grid's column and
 * row counts. getCount and getPageItems both slice the list by that size, and getItem passes each
 * slice and the shared callback to its fragment.
 */
package com.drasatia.talk.imtoolbox.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drasatia.talk.R;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.ToolMessage;
import com.drasatia.talk.imtoolbox.panel.EmojiItemFragment;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends FragmentPagerAdapter {

    private static int pageSize;
    private List<ToolMessage> emojis;
    private ToolboxCallback listener;

    public EmojiPagerAdapter(FragmentManager fm, Context context,
                              List<ToolMessage> emoji_icons, ToolboxCallback listener) {
        super(fm);

        Resources res = context.getResources();
        int horizontalNum = res
                .getInteger(R.integer.im_emoji_horizontal_num);
        int verticalNum = res.getInteger(R.integer.im_emoji_vertical_num);
        // Both integer resources must be positive, because a zero product makes getCount divide by
        // zero.
        pageSize = horizontalNum * verticalNum;
        emojis = emoji_icons;
        this.listener = listener;

    }

    @Override
    public Fragment getItem(int position) {
        EmojiItemFragment fragment = new EmojiItemFragment();

        int curpage = position;
        Bundle args = new Bundle();
        // getPageItems builds an ArrayList, so this cast holds, and the copied slice can be stored
        // as a Serializable argument.
        ArrayList<ToolMessage> faces = (ArrayList<ToolMessage>) getPageItems(curpage);

        args.putSerializable(EmojiItemFragment.emojiArgsKey, faces);

        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        // This is ceiling division: 45 items with a 20-cell page give 2 + 1 = 3 pages, while 40
        // items give exactly 2.
        return emojis.size() / pageSize + (emojis.size() % pageSize == 0 ? 0 : 1);
    }

    private List<ToolMessage> getPageItems(int page) {
        int items = page * pageSize;

        int offset = items + pageSize;
        // The last page is clamped to the end of the list, so page 2 of 45 items takes subList(40,
        // 45).
        offset = offset < emojis.size() ? offset : emojis.size();

        List<ToolMessage> subList = emojis.subList(items, offset);
        ArrayList<ToolMessage> pageItems = new ArrayList<ToolMessage>(subList);

        return pageItems;
    }
}
