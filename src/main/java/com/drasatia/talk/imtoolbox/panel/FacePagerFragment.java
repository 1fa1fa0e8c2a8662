/*
 * Shows one face package as a paged grid built from files named in its arguments. initData reads
 * the package config file, parses it into an EmotionConfig, gives each face the thumbnail and
 * source folder paths, and builds the pager adapter. initWidget then attaches the adapter, fills
 * the package header, chooses between the face grid and an overlay from the VIP state and
 * config.isMember(), and adds page dots. Tapping the overlay opens the store detail page for a
 * result, and onActivityResult refreshes the chat screen.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.ChatBaseActivity;
import com.drasatia.talk.entity.EmotionConfig;
import com.drasatia.talk.imtoolbox.adapter.FacePagerAdapter;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.Faceicon;
import com.drasatia.talk.util.IoUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.kymjs.kjframe.ui.SupportFragment;

public class FacePagerFragment extends SupportFragment {

    /**
     * Argument keys; the three folder values are file system paths read in initData, and the home
     * icon path is decoded as the header image.
     */
    public static final String FACE_THUMBS_FOLDER_PATH = "face_thumbs_folder_path";
    public static final String FACE_SOURCE_FOLDER_PATH = "face_source_folder_path";
    public static final String FACE_CONFIG_FOLDER_PATH = "face_config_folder_path";
    public static final String FACE_HOME_ICON_PATH = "face_home_icon_path";
    private View rootView;
    private ViewPager pager;
    private LinearLayout pointContainer;
    RadioButton[] pointButtons;
    private FacePagerAdapter pagerAdapter;
    private ToolboxCallback listener;

    private BaseActivity activity;
    private List<Faceicon> faceList;
    /**
     * Never null after initData, since a missing file or failed read leaves a default
     * EmotionConfig; FaceStoreClickListener also reads its package id.
     */
    EmotionConfig config;

    private ViewGroup vipTimeOverLayout;
    private ViewGroup displayLayout;
    private ImageView vipImage;
    private TextView vipNameText;
    private TextView vipDetailText;
    private String homeIconPath;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once and reuses the view afterwards, detaching it from any old parent first
        // because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.im_tool_face_emoji_page, null);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ViewGroup vg = (ViewGroup) parent;
                vg.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void initData() {
        String facePathThumbs = getArguments().getString(FACE_THUMBS_FOLDER_PATH);
        String facePathSource = getArguments().getString(FACE_SOURCE_FOLDER_PATH);
        String faceConfigPath = getArguments().getString(FACE_CONFIG_FOLDER_PATH);
        homeIconPath = getArguments().getString(FACE_HOME_ICON_PATH);

        // Missing or empty paths become empty strings so the File constructors below never receive
        // null, which would throw.
        if (TextUtils.isEmpty(facePathThumbs)) {
            facePathThumbs = "";
        }
        if (TextUtils.isEmpty(facePathSource)) {
            facePathSource = "";
        }
        if (TextUtils.isEmpty(faceConfigPath)) {
            faceConfigPath = "";
        }

        File fileFacePathThumbs = new File(facePathThumbs);
        File fileFacePathSource = new File(facePathSource);
        File fileFaceConfigPath = new File(faceConfigPath);

        if (fileFaceConfigPath.exists()) {
            BufferedReader bufferReader = null;
            try {
                InputStreamReader reader = new InputStreamReader(new FileInputStream(faceConfigPath), "UTF-8");
                bufferReader = new BufferedReader(reader);
                String line;
                StringBuffer stringBufferBuffer = new StringBuffer();
                //分行读取
                while ((line = bufferReader.readLine()) != null) {
                    stringBufferBuffer.append(line);
                }
                // Pages and faces come only from config.getList(), and each face is given both
                // folder paths from the arguments.
                config = EmotionConfig.parse(stringBufferBuffer.toString(), EmotionConfig.class);
                List<Faceicon> lists = config.getList();
                for (Faceicon faceicon : lists) {
                    faceicon.setFolderPathSource(facePathSource);
                    faceicon.setFolderPathThumbs(facePathThumbs);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                config = new EmotionConfig();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                config = new EmotionConfig();
            } catch (IOException e) {
                e.printStackTrace();
                config = new EmotionConfig();
            } finally {
                IoUtils2.closeQuietly(bufferReader);
            }
        } else {
            config = new EmotionConfig();
        }
        // The adapter takes the listener as it is now, so setListener must be called before
        // initData for face taps to be delivered.
        pagerAdapter = new FacePagerAdapter(getChildFragmentManager(), activity, config, listener);
    }

    @Override
    protected void initWidget(View view) {
        vipTimeOverLayout = (ViewGroup) view.findViewById(R.id.layout_emotion_vip_time_over);
        vipImage = (ImageView) view.findViewById(R.id.img_emotion_vip_time_over);
        vipNameText = (TextView) view.findViewById(R.id.tv_name_emotion_vip_time_over);
        vipDetailText = (TextView) view.findViewById(R.id.tv_emotion_vip_time_over_2detail);
        displayLayout = (ViewGroup) view.findViewById(R.id.layout_emotion_display);

        pager = (ViewPager) view.findViewById(R.id.im_tool_face_page);
        pointContainer = (LinearLayout) view.findViewById(R.id.im_tool_face_point);

        // Relies on initData having run first, since pagerAdapter and config are set there.
        pager.setAdapter(pagerAdapter);

        // The header shows the icon decoded from homeIconPath and the package name from the
        // config.
        vipImage.setImageBitmap(BitmapFactory.decodeFile(homeIconPath));
        vipNameText.setText(config.getPackageName());

        // VIP users always see the face grid; for anyone else the grid shows only when
        // config.isMember() is false. For example, a non-VIP user with isMember true sees only the
        // overlay.
        if (JuziApplication.getInstance().isVip()) {
            vipTimeOverLayout.setVisibility(View.GONE);
            displayLayout.setVisibility(View.VISIBLE);
        } else {
            if (!config.isMember()) {
                vipTimeOverLayout.setVisibility(View.GONE);
                displayLayout.setVisibility(View.VISIBLE);
            } else {
                vipTimeOverLayout.setVisibility(View.VISIBLE);
                displayLayout.setVisibility(View.GONE);
            }
        }


        int size = pagerAdapter.getCount();
        pointButtons = new RadioButton[size];
        // 设置pager点
        for (int i = 0; i < size; i++) {
            RadioButton rb = new RadioButton(activity);
            rb.setBackgroundResource(R.drawable.im_view_page_point);
            // One 8 by 8 pixel dot per page with a 10 pixel left margin, the first checked to
            // match the starting page; FacePageChangeListener updates it.
            RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(8, 8);
            param.leftMargin = 10;
            pointContainer.addView(rb, param);
            if (i == 0) {
                rb.setChecked(true);
            }
            pointButtons[i] = rb;
        }
        pager.setOnPageChangeListener(new FacePageChangeListener(this));

        // The overlay click opens the store page for this package, and its result comes back to
        // onActivityResult.
        vipTimeOverLayout.setOnClickListener(new FaceStoreClickListener(this));

    }

    public void setListener(ToolboxCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 88 must match the one FaceStoreClickListener uses, and the host must be
            // a ChatBaseActivity for this refresh cast to succeed.
            case 88:
                ((ChatBaseActivity) getActivity()).refresh();
                break;
            default:
                break;
        }

    }
}
