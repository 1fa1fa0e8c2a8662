/*
 * One page of a face package panel, showing the Faceicon list from its arguments in a grid.
 * Through FaceItemClickListener it sends the tapped face with the type from the EmotionConfig also
 * passed in its arguments. Both arguments must be present before onCreate, and the listener comes
 * from setListener or from the host activity.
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
import com.drasatia.talk.entity.EmotionConfig;
import com.drasatia.talk.imtoolbox.adapter.FaceGridAdapter;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.Faceicon;

import java.util.ArrayList;

/**
 * 表情列表片段
 */
public class FaceItemFragment extends Fragment {

    public static String faceIconsKey = "faceicons";
    public static String configKey = "config";
    static String TAG = FaceItemFragment.class.getSimpleName();
    private View rootView;
    private ArrayList<Faceicon> faces;
    /**
     * Supplies the face type that FaceItemClickListener passes to sendFace; it stays null if the
     * arguments lack configKey.
     */
    EmotionConfig config;
    private GridView gridView;
    FaceGridAdapter adapter;
    ToolboxCallback listener;

    public FaceItemFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ToolboxCallback) {
            // Fills the listener from the host activity only when setListener has not already
            // provided one.
            if (listener == null) {
                listener = ((ToolboxCallback) activity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化数据由外部提供
        config = (EmotionConfig) getArguments().getSerializable(configKey);
        faces = (ArrayList<Faceicon>) getArguments().getSerializable(faceIconsKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds and wires the grid only once; on later calls the cached view is detached from its
        // previous parent so it can be returned again without the framework rejecting a view that
        // already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.im_tool_face_grid, container, false);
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

    /**
     * 设置grid
     */

    private void setupGrid(View layout) {
        gridView = (GridView) layout.findViewById(R.id.im_face_grid);
        adapter = new FaceGridAdapter(gridView, faces);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new FaceItemClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setListener(ToolboxCallback listener) {
        this.listener = listener;
    }
}
