/*
 * Pages background items into grids that DecorationAdapter draws. Tapping one stores it, makes it
 * the current background in DecorationManager and tells the listener with action code 10, after
 * which the grids redraw their in-use markers.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.widget.GridView;

import com.drasatia.talk.entity.BackGroundRes;
import com.drasatia.talk.library.DecorationManager;
import com.drasatia.talk.widget.AutoLinkTextView;

import java.util.List;

public class BackgroundPagerAdapter extends GiftPagerAdapter<BackGroundRes> {

	public BackgroundPagerAdapter(Context context, List<BackGroundRes> data) {
		super(context, data);
	}

	@Override
	protected void bindGridViews(GridView gridView, AutoLinkTextView empty) {}

	@SuppressWarnings("rawtypes")
	@Override
	protected GiftGridAdapter createAdapter(Context context, List<BackGroundRes> data) {
		return new DecorationAdapter(context, data);
	}

	private BackGroundRes selected;

	@Override
	protected void onItemSelected(int position, List<BackGroundRes> items) {
		selected = items.get(position);
		// This runs before GiftItemClickListener refreshes the pages, so DecorationAdapter already
		// sees the new background as in use when it redraws.
		DecorationManager.getInstance().setBackground(selected.getBackgroundConfigRes());
		if (null != listener) {
			listener.onItemAction(selected, 10);
		}

	}

}
