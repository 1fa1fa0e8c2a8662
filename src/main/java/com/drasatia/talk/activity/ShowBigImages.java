/*
 * Shows one or more images full screen in a ViewPager, starting at a given position. The static
 * factory methods put the URL list, position and flags into the launching Intent. onCreate
 * restores the same values from saved state before initUi, and initData falls back to the Intent
 * extras for whatever was not restored. The save button stays hidden until the image loader
 * reports a finished image, and it then appears only if the Intent asked for saving.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.ImagePagerAdapter;
import com.drasatia.talk.entity.UserImage;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ShowBigImages extends BaseActivity implements ImageLoadingListener {

    private TextView deleteView;
    private Button saveButton;

    ArrayList<String> imageUrls;
    ViewPager viewPager;
    private ImagePagerAdapter adapter;
    private int position;
    private boolean showTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_image);
        if (savedInstanceState != null) {
            // Restored before initUi so initData can see them and skip the Intent values.
            imageUrls = (ArrayList<String>) savedInstanceState.getSerializable("urls");
            position = savedInstanceState.getInt("position", 0);
            showTitle = savedInstanceState.getBoolean("isShowTitle", false);
        }
        initUi();
    }

    @Override
    protected void initViews() {
        // Read from the Intent every time, so it replaces any value restored in onCreate.
        showTitle = getIntent().getExtras().getBoolean("isShowTitle", false);
        if (!showTitle) {
            actionBar.hide();
        } else {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            this.onBackPressed();
            break;
        }
        // Home does not return early, so super also receives the event after onBackPressed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initListeners() {
        toolbar.setTitle(null);
        viewPager = (ViewPager) findViewById(R.id.show_image_page);
        deleteView = (TextView) findViewById(R.id.show_image_delete);

        deleteView.setOnClickListener(new ShowBigImagesCloseListener(this));

        saveButton = (Button) findViewById(R.id.btn_save_img);
        saveButton.setOnClickListener(this);
        // Hidden until onLoadingComplete decides.
        saveButton.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            ToastUtil.show("没有有效的头像地址");
            finish();
        } else {
            // Falls back to the extras only when nothing usable was restored. A restored position
            // of 0 cannot be told apart from none, so it is read again from the extras; a restored
            // position of 3 is kept.
            if ((null == imageUrls) || (imageUrls.size() <= 0)) {
                imageUrls = (ArrayList<String>) bundle.getSerializable("urls");
            }
            if (position == 0) {
                position = bundle.getInt("position", 0);
            }
            // The activity is also handed to the adapter in its role as ImageLoadingListener.
            adapter = new ImagePagerAdapter(this, imageUrls, this);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_save_img:
            new ShowBigImagesSaveThread(this).start();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // viewPager is set in initListeners, so state is saved only once the views exist. The keys
        // match those that onCreate reads.
        if (viewPager != null) {
            outState.putSerializable("urls", imageUrls);
            outState.putInt("position", position);
            outState.putBoolean("isShowTitle", showTitle);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps the input order, with one normal-size URL per image; a null list throws.
     */
    public static ArrayList<String> extractNormalUrls(List<UserImage> values) {
        ArrayList<String> data = new ArrayList<String>();
        for (UserImage dao : values) {
            data.add(dao.getNormal());
        }
        return data;
    }

    /**
     * Wraps a single URL in a one-element list, so the viewer gets the same list form as it does
     * for several URLs.
     */
    public static Intent createIntentForUrl(Context context, String url, int position, boolean save_img) {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(url);
        return createIntentForUrls(context, urls, position, save_img);
    }

    /**
     * The Default variants enable the save button.
     */
    public static Intent createIntentForUrlDefault(Context context, String url, int position) {
        return createIntentForUrl(context, url, position, true);
    }

    public static Intent createIntentForUrls(Context context, ArrayList<String> data, int position, boolean save_img) {
        Intent intent = new Intent(context, ShowBigImages.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("urls", data);
        bundle.putInt("position", position);
        bundle.putBoolean("save_img", save_img);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createIntentForUrlsDefault(Context context, ArrayList<String> data, int position) {
        return createIntentForUrls(context, data, position, true);
    }

    /**
     * Sets neither position nor save_img, so the viewer opens on the first image and the save
     * button stays hidden.
     */
    public static Intent createIntentForTitle(Context context, ArrayList<String> data, boolean isShowTitle) {
        Intent intent = new Intent(context, ShowBigImages.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("urls", data);
        bundle.putBoolean("isShowTitle", isShowTitle);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewShowBigImages);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Reads the flag each time an image completes; a missing flag counts as false.
        if (getIntent().getExtras().getBoolean("save_img")) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
