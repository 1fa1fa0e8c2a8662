/*
 * Pages presents into grids drawn by PresentAdapter. Tapping one toggles it in
 * PresentDecorationManager and reports it to the listener with action code 11.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.widget.GridView;

import com.drasatia.talk.entity.PresentConfigRes;
import com.drasatia.talk.library.PresentDecorationManager;
import com.drasatia.talk.widget.AutoLinkTextView;

import java.util.List;

public class PresentPagerAdapter extends GiftPagerAdapter<PresentConfigRes> {

	public PresentPagerAdapter(Context context, List<PresentConfigRes> data) {
		super(context, data);
	}

	@Override
	protected void bindGridViews(GridView gridView, AutoLinkTextView empty) {
	}

	@Override
	protected GiftGridAdapter createAdapter(Context context, List<PresentConfigRes> data) {
		return new PresentAdapter(context, data);
	}

	@Override
	protected void onItemSelected(int position, List<PresentConfigRes> items) {

		PresentConfigRes presentConfigRes = items.get(position);

		PresentDecorationManager.getInstance().togglePresent(presentConfigRes);
		if (null != listener) {
			listener.onItemAction(presentConfigRes, 11);
		}

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged, so
		// the grids are rebuilt from current data.
		return POSITION_NONE;
	}

}
