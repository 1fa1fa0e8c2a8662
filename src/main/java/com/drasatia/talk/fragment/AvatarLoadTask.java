/*
 * Runnable that makes a DiscoverFragment's daily head layout visible and loads the given user's
 * header thumbnail into its image, with avatar options chosen by gender; it touches views, so it
 * must run on the UI thread.
 */
package com.drasatia.talk.fragment;

import android.view.View;

import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

class AvatarLoadTask implements Runnable {

    final DiscoverFragment adapter;
    final UserBasic user;

    AvatarLoadTask(DiscoverFragment adapter, UserBasic user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void run() {
        adapter.dailyHeadLayout.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(user.getHeaderThumb(), adapter.dailyHeadImage, ImageOptionsFactory.getAvatarOptions(user.getGender()));
    }
}
