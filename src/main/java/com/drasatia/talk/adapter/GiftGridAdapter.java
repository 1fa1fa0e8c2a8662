/*
 * Base adapter for one grid page of gifts or decorations, holding the list and an inflater. Count,
 * item and id come straight from the list, and subclasses build cells in getView using the shared
 * holder field.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.viewholder.DecorationViewHolder;

import java.util.List;

/**
 * 礼物/装饰格子的Adapter基类: 一页的数据, 子类在getView里用holder绑定格子
 */
public abstract class GiftGridAdapter<T extends BaseEntity> extends BaseAdapter {

	protected Context context;

	protected List<T> items;

	protected LayoutInflater inflater;

	protected DecorationViewHolder holder;

	public GiftGridAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

}
