/*
 * Pages the decoration store through GiftPagerAdapter, giving each page a DecorationStoreAdapter
 * grid; selecting a cell toggles that decoration in PresentDecorationManager and reports it with
 * its decoration type to the listener if one is set.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.widget.GridView;

import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.library.PresentDecorationManager;
import com.drasatia.talk.widget.AutoLinkTextView;

import java.util.List;

/**
 * 头像框商店的Adapter
 */
public class DecorationStoreGridAdapter extends GiftPagerAdapter<DecorationConfigRes> {

	public DecorationStoreGridAdapter(Context context, List<DecorationConfigRes> data) {
		super(context, data);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, so cells are
		// rebound.
		return POSITION_NONE;
	}

	@Override
	protected void bindGridViews(GridView gv, AutoLinkTextView tv) {

	}

	@Override
	protected GiftGridAdapter createAdapter(Context context,
			List<DecorationConfigRes> data) {
		return new DecorationStoreAdapter(context, data);
	}

	@Override
	protected void onItemSelected(int position, List<DecorationConfigRes> data) {
		DecorationConfigRes res = data.get(position);
		PresentDecorationManager.getInstance().toggleDecoration(res);
		if (listener != null) {
			listener.onItemAction(res, res.getDecorationType());
		}
	}
	
}
