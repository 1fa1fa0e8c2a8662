package com.drasatia.talk.activity;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;

/**
 * The page a discovery banner opens (BannerClickListener passes the banner under
 * "mSerializable"); it loads the banner's url like any external link and counts as its own page.
 */
public class BannerDetailWeb extends WebExternalLinkActivity {

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewBannerDetail);
	}
}
