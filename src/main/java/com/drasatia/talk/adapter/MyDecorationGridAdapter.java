/*
 * Pages the user's own decorations through GiftPagerAdapter with MyDecorationAdapter grids;
 * selecting a cell toggles its config in DecorationManager and reports it to the listener. It is
 * also the URL click target for each grid's empty-view text and forwards those clicks to the
 * listener given to setListener.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.entity.DecorationMyRes;
import com.drasatia.talk.library.DecorationManager;
import com.drasatia.talk.widget.AutoLinkTextView;

import java.util.List;

/**
 * 我的头像框的Adapter
 */
public class MyDecorationGridAdapter extends GiftPagerAdapter<DecorationMyRes>
		implements AutoLinkTextView.OnUrlClickListener {

	private AutoLinkTextView.OnUrlClickListener urlClickListener;

	public MyDecorationGridAdapter(Context context, List<DecorationMyRes> data) {
		super(context, data);
	}

	public void setListener(AutoLinkTextView.OnUrlClickListener listener) {
		this.urlClickListener = listener;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		// Always reports at least one page, e.g. 0 items still gives 1, so the empty grid and its
		// linked empty-view text can show.
		return count == 0 ? 1 : count;
	}

	@Override
	protected void bindGridViews(GridView gv, AutoLinkTextView tv) {
		// The empty-view text is linkified with this adapter as target, and clicks are passed on
		// to urlClickListener.
		gv.setEmptyView(tv);
		tv.linkifyUrls(this);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager rebuild each page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	protected GiftGridAdapter createAdapter(Context context,
			List<DecorationMyRes> data) {
		return new MyDecorationAdapter(context, data);
	}

	@Override
	protected void onItemSelected(int position, List<DecorationMyRes> data) {
		DecorationMyRes dmr = data.get(position);
		// The config is read before toggling; the listener gets the wrapper together with the
		// config's decoration type.
		DecorationConfigRes r = dmr.getDecorationConfigRes();
		DecorationManager.getInstance().toggleDecoration(dmr.getDecorationConfigRes());
		if (listener != null) {
			listener.onItemAction(dmr, r.getDecorationType());
		}
	}

	/**
	 * 尝试去除其他挂件的使用标志
	 */
	private void clearOtherInUse(DecorationMyRes r) {
		if (!r.isInuse())
			return;
		for (DecorationMyRes u : data) {
			if (r != u && u != null && u.isInuse()) {
				u.setInuse(false);
				return;
			}
		}
	}

	@Override
	public void onUrlClick(String url, View view) {
		if (urlClickListener != null) {
			urlClickListener.onUrlClick(url, view);
		}
	}

}
