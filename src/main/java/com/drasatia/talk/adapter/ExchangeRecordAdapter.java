/*
 * Shows exchange records, each with amount, time, status label and, only for failed records, a
 * comment. The caller's list is kept as sourceList and rows are drawn from a separate displayList
 * copy, which is refilled from the source on each notifyDataSetChanged.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.R;
import com.drasatia.talk.viewholder.BalanceExchangeViewHolder;
import com.drasatia.talk.entity.BalanceExchangeRes;
import com.drasatia.talk.model.WithdrawStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录列表
 */
public class ExchangeRecordAdapter extends BaseAdapter {

	private List<BalanceExchangeRes> sourceList;
	/**
	 * Copy read by getCount and getView; changes to sourceList show only after
	 * notifyDataSetChanged.
	 */
	private List<BalanceExchangeRes> displayList;
	private LayoutInflater inflater;

	public ExchangeRecordAdapter(Context context, List<BalanceExchangeRes> list) {
		this.sourceList = list;
		this.displayList = new ArrayList<BalanceExchangeRes>();
		if (null != this.sourceList) {
			displayList.addAll(this.sourceList);
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void notifyDataSetChanged() {
		// A null source leaves the previous copy in place instead of emptying it.
		if (null != this.sourceList && null != this.displayList) {
			this.displayList.clear();
			displayList.addAll(this.sourceList);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 设置数据源
	 */
	public void setSourceList(List<BalanceExchangeRes> sourceList) {
		// Replacing the source does not refresh; notifyDataSetChanged copies it into displayList.
		this.sourceList = sourceList;
	}

	@Override
	public int getCount() {
		return this.displayList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BalanceExchangeRes record = this.displayList.get(position);
		BalanceExchangeViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.balance_exchange_list_item,
					null);
			viewHolder = new BalanceExchangeViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BalanceExchangeViewHolder) convertView.getTag();
		}

		viewHolder.getAmount().setText(record.getExchangeAmountDisplay());
		viewHolder.getTime().setText(record.getModifiedTime());

		WithdrawStatus status = record.getStatus();
		// The comment is set to GONE for other statuses, so recycled rows do not keep a failure
		// reason.
		if (status == WithdrawStatus.FAILURE) {
			viewHolder.getComment().setVisibility(View.VISIBLE);
			viewHolder.getComment().setText(record.getComment());
		} else {
			viewHolder.getComment().setVisibility(View.GONE);
		}
		// status is dereferenced, so every record needs a non-null status.
		viewHolder.getStatus().setText(status.getLabel());

		return convertView;
	}

	/**
	 * After this the copy is null, so notifyDataSetChanged no longer refills it.
	 */
	public void clear() {
		if (null != this.displayList) {
			this.displayList.clear();
			this.displayList = null;
		}
	}
}
