/*
 * One page of the emoji panel, showing the ToolMessage list from its arguments in a grid and
 * reporting taps through a ToolboxCallback via EmojiItemClickListener. The list must be in the
 * arguments before onCreate, and the listener comes from setListener or from the host activity.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;

import com.drasatia.talk.R;
import com.drasatia.talk.imtoolbox.adapter.EmojiGridAdapter;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.ToolMessage;

import java.util.List;

/**
 * 表情列表片段
 */
public class EmojiItemFragment extends Fragment {

    public static String emojiArgsKey = "emojicons";
    static String TAG = EmojiItemFragment.class.getSimpleName();
    private View rootView;
    private GridView gridView;
    EmojiGridAdapter adapter;
    /**
     * Read by EmojiItemClickListener on each tap, so a listener set after the view exists still
     * takes effect.
     */
    ToolboxCallback listener;
    private List<ToolMessage> emojis;

    public EmojiItemFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ToolboxCallback) {
            // A listener given through setListener before attach is kept, and the host activity is
            // used only as a fallback.
            if (listener == null) {
                listener = ((ToolboxCallback) activity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; the list under emojiArgsKey is read once here and handed
        // to the adapter in setupGrid.
        emojis = (List<ToolMessage>) getArguments().getSerializable(emojiArgsKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls reuse it and first
        // detach it from its old parent, because Android refuses to add a view that already has
        // one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.im_tool_emoji_grid, container, false);
            setupGrid(rootView);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ViewGroup vg = (ViewGroup) parent;
                vg.removeView(rootView);
            }
        }
        return rootView;
    }

    private void setupGrid(View layout) {
        gridView = (GridView) layout.findViewById(R.id.im_emoji_grid);
        adapter = new EmojiGridAdapter(gridView, emojis);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new EmojiItemClickListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setListener(ToolboxCallback listener) {
        this.listener = listener;
    }
}
