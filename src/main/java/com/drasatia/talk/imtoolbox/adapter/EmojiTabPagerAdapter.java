/*
 * Supplies the tabs of the sticker panel. Tab 0 is the built-in emoji page, and each later tab is
 * one face pack described by the entries at the same index in four parallel path lists. The tab
 * strip asks setPageIcon for each icon and the pager asks getItem for each fragment, and both
 * shift the position down by one to index the lists. The tab count follows thumbsPaths alone, so
 * the other lists must hold at least as many entries.
 */
package com.drasatia.talk.imtoolbox.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.panel.EmojiFragment;
import com.drasatia.talk.imtoolbox.panel.EmojiPagerFragment;
import com.drasatia.talk.imtoolbox.panel.FacePagerFragment;
import com.drasatia.talk.widget.PagerSlidingTabStrip;

import org.kymjs.kjframe.bitmap.BitmapCreate;

import java.util.ArrayList;

public class EmojiTabPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    /**
     * A value of 1 selects the EmojiFragment, which writes into inputText. Any other value selects
     * the EmojiPagerFragment, which reports through the callback.
     */
    private final int type;
    private ToolboxCallback listener;
    private EditText inputText;

    private ArrayList<String> thumbsPaths;
    private ArrayList<String> sourcePaths;
    private ArrayList<String> configPaths;

    private ArrayList<String> homeIconPaths;

    public EmojiTabPagerAdapter(int type, FragmentManager fm, ToolboxCallback listener, EditText inputText, ArrayList<String> thumbsPaths, ArrayList<String> sourcePaths, ArrayList<String> configPaths, ArrayList<String> homeIconPaths) {
        super(fm);
        this.type = type;
        this.listener = listener;
        this.inputText = inputText;
        this.thumbsPaths = thumbsPaths;
        this.sourcePaths = sourcePaths;
        this.configPaths = configPaths;
        this.homeIconPaths = homeIconPaths;
    }

    @Override
    public void setPageIcon(int position, ImageView imageView) {
        if (position == 0) {
            imageView.setImageResource(R.drawable.emoji_tab);
        } else {
            // Face pack icons are decoded from file at a square size equal to the tab height
            // dimension, truncated to whole pixels.
            imageView.setImageBitmap(BitmapCreate.bitmapFromFile(homeIconPaths.get(position - 1),
                    (int) JuziApplication.mContext.getResources().getDimension(R.dimen.im_tool_face_tabs_height),
                    (int) JuziApplication.mContext.getResources().getDimension(R.dimen.im_tool_face_tabs_height)));
        }
    }


    @Override
    public int getCount() {
        // A null thumbsPaths still leaves the single emoji tab, so the count is never below 1.
        int GCount = 0;
        if (thumbsPaths != null) {
            GCount = thumbsPaths.size();
        }
        // emoji
        return GCount + 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            if (type == 1) {
                fragment = new EmojiFragment();
                ((EmojiFragment) fragment).setInputText(inputText);

            } else {
                fragment = new EmojiPagerFragment();
                ((EmojiPagerFragment) fragment).setListener(listener);
            }
        } else {
            // Tab 3 reads index 2 of each path list, because tab 0 has no pack.
            position = position - 1;
            fragment = new FacePagerFragment();
            ((FacePagerFragment) fragment).setListener(listener);
            // The pack's folder paths reach the fragment only through these string keys, so the
            // fragment must read the same names.
            Bundle args = new Bundle();
            args.putString("face_thumbs_folder_path", thumbsPaths.get(position));
            args.putString("face_source_folder_path", sourcePaths.get(position));
            args.putString("face_config_folder_path", configPaths.get(position));
            args.putString("face_home_icon_path", homeIconPaths.get(position));
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * Replaces the list that drives the tab count and makes the pager query getCount again.
     */
    public void setThumbsPaths(ArrayList<String> thumbsPaths) {
        this.thumbsPaths = thumbsPaths;
        notifyDataSetChanged();
    }
}
