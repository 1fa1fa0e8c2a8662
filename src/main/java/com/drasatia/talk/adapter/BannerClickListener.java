/*
 * Opens a tapped banner's URL with "?phoneType=ANDROID" appended, building the intent through
 * WebExternalLinkActivity and starting it from the adapter's activity.
 */
package com.drasatia.talk.adapter;

import android.content.Intent;
import android.view.View;

import com.drasatia.talk.activity.BannerDetailWeb;
import com.drasatia.talk.activity.WebExternalLinkActivity;
import com.drasatia.talk.entity.BannerRes;

class BannerClickListener implements View.OnClickListener {
	final BannerPagerAdapter adapter;
	final BannerRes banner;

	BannerClickListener(BannerPagerAdapter adapter, BannerRes banner) {
		this.adapter = adapter;
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
        Intent intent;
        // URLs containing "app/huakui.html" get the plain two-argument intent; every other banner
        // goes through the BannerDetailWeb variant and also carries the banner itself as the
        // "mSerializable" extra.
        if(banner.getBannerUrl().contains("app/huakui.html")){
            intent = WebExternalLinkActivity.createIntent(adapter.activity, banner.getBannerUrl() + "?phoneType=ANDROID");
        }else{
            intent = WebExternalLinkActivity.createIntent(adapter.activity, banner.getBannerUrl() + "?phoneType=ANDROID", BannerDetailWeb.class, 1);
            intent.putExtra("mSerializable", banner);
        }
        adapter.activity.startActivity(intent);
	}
}
