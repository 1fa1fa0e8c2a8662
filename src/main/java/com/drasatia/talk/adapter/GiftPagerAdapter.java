/*
 * Splits a list of entities into ViewPager pages with a fixed number of cells each. Every page is
 * a grid backed by a subclass-made GiftGridAdapter over a copy of that page's items. Subclasses
 * decide how the grid and the empty view are set up, which adapter renders the items, and what a
 * selection does. GiftItemClickListener routes taps to onItemSelected, and notifyPages then
 * refreshes every recorded page adapter.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.drasatia.talk.R;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.widget.AutoLinkTextView;
import com.drasatia.talk.widget.callback.ItemActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class GiftPagerAdapter<T extends BaseEntity> extends
		PagerAdapter {

	/**
	 * This field is static, like tag, so every construction overwrites both for all instances of
	 * any subclass.
	 */
	protected static int pageSize;

	protected static String tag;

	protected List<T> data;

	/**
	 * Grid adapters keyed by page position. instantiateItem fills it, and destroyItem leaves
	 * entries in place.
	 */
	protected Map<Integer, GiftGridAdapter> pages;

	protected Context context;

	protected ItemActionListener listener;

	public GiftPagerAdapter(Context context, List<T> data) {
		tag = this.getClass().getSimpleName();

		// items per page: columns times rows of the grid
		Resources res = context.getResources();
		int h = res.getInteger(R.integer.gift_horizontal_num);
		int v = res.getInteger(R.integer.gift_vertical_num);
		pageSize = v * h;

		this.context = context;
		this.data = data;
		this.pages = new HashMap<Integer, GiftGridAdapter>();
	}

	/**
	 * bind gridview : the last parameter is the empty view
	 * 
	 * @param gridView
	 * @param empty
	 */
	protected abstract void bindGridViews(final GridView gridView,
			final AutoLinkTextView empty);

	@SuppressWarnings("rawtypes")
	protected abstract GiftGridAdapter createAdapter(Context context, List<T> data);

	protected abstract void onItemSelected(int position, List<T> items);

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the root view itself as the page key, so an identity comparison
		// is enough.
		return view == obj;
	}

	@Override
	public int getCount() {
		// Rounds up: with 8 cells per page, 17 items give 2 full pages plus 1 partial page, so 3.
		int extra = ((data.size() % pageSize == 0) ? 0 : 1);
		return data.size() / pageSize + extra;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.gift_select_grid, null);

		GridView gridView = (GridView) root.findViewById(R.id.gift_select_grid);

		AutoLinkTextView empty = (AutoLinkTextView) root
				.findViewById(R.id.my_decoration_empty);

		 bindGridViews(gridView, empty);

		container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		final List<T> n = this.getPageItems(position);
		GiftGridAdapter adapter = this.createAdapter(context, n);

		// Re-instantiating a page replaces its earlier grid adapter in the map.
		if (pages.containsKey(position)) {
			pages.remove(position);
		}
		pages.put(position, adapter);

		gridView.setAdapter(adapter);
		// The listener gets the same page list as the adapter, so a tapped position indexes that
		// page's items.
		gridView.setOnItemClickListener(new GiftItemClickListener(this, n));

		return root;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

	protected void notifyPages() {
		Iterator<Entry<Integer, GiftGridAdapter>> iterator = pages.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<Integer, GiftGridAdapter> entry = iterator.next();
			entry.getValue().notifyDataSetChanged();
		}
	}

	protected List<T> getPageItems(int position) {
		int from = position * pageSize;
		int to = from + pageSize;
		int length = data.size();

		// A start past the end gives an empty page, and a start equal to the size gives an empty
		// sublist.
		if (length == 0 || length < from) {
			return new ArrayList<T>();
		}

		// Example: 17 items, 8 per page and position 2 give from 16 and a to clipped from 24 to
		// 17, which is one item.
		to = (length >= to ? to : length);
		List<T> subList = data.subList(from, to);

		// Copying detaches the page's list from the subList view of data.
		ArrayList<T> items = new ArrayList<T>();
		items.addAll(subList);

		return items;
	}

	public ItemActionListener getListener() {
		return listener;
	}

	public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

}
