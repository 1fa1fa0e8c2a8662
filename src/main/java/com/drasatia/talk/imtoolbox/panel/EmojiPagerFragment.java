/*
 * Hosts the paged emoji panel. initData takes the emoji list from EmojiDeleter and builds a pager
 * adapter with the current listener, then initWidget attaches that adapter and creates one
 * indicator dot per page. EmojiPageChangeListener moves the checked dot as pages change. Because
 * the listener is handed to the adapter in initData, setListener must be called before initData
 * for it to reach the grid pages.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.imtoolbox.adapter.EmojiPagerAdapter;
import com.drasatia.talk.imtoolbox.callback.EmojiDeleter;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.ToolMessage;

import java.util.List;

import org.kymjs.kjframe.ui.SupportFragment;

public class EmojiPagerFragment extends SupportFragment {

    private ViewPager pager;
    private LinearLayout pointContainer;
    /**
     * One dot per adapter page, indexed by page position; EmojiPageChangeListener reads it.
     */
    RadioButton[] pointButtons;
    private EmojiPagerAdapter pagerAdapter;
    private ToolboxCallback listener;

    private BaseActivity activity;
    private List<ToolMessage> emojiList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) activity;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_tool_face_emoji_page, null);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        emojiList = EmojiDeleter.getEmojis();
        pagerAdapter = new EmojiPagerAdapter(getChildFragmentManager(), activity, emojiList, listener);
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        pager = (ViewPager) view.findViewById(R.id.im_tool_face_page);
        pointContainer = (LinearLayout) view.findViewById(R.id.im_tool_face_point);


        pager.setAdapter(pagerAdapter);
        // Relies on initData having run first, since pagerAdapter is created there.
        int count = pagerAdapter.getCount();
        pointButtons = new RadioButton[count];
        // 设置pager点
        for (int i = 0; i < count; i++) {
            RadioButton rb = new RadioButton(activity);
            rb.setBackgroundResource(R.drawable.im_view_page_point);
            // Dots are 8 by 8 pixels with a 10 pixel left margin; only the first is checked at
            // start, matching the pager's first page.
            RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(8, 8);
            param.leftMargin = 10;
            pointContainer.addView(rb, param);
            if (i == 0) {
                rb.setChecked(true);
            }
            pointButtons[i] = rb;
        }
        pager.setOnPageChangeListener(new EmojiPageChangeListener(this));
    }

    public void setListener(ToolboxCallback listener) {
        this.listener = listener;
    }
}
