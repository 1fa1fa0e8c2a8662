/*
 * Feeds a grid of toolbox function entries, where each cell shows the item's label with its icon
 * drawn above the text. Cells are reused through a ViewHolder stored in the view tag, so
 * findViewById runs only when a cell is first inflated.
 */
package com.drasatia.talk.imtoolbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.imtoolbox.module.FunctionItem;

import java.util.List;

public class FunctionGridAdapter extends BaseAdapter {

	private List<FunctionItem> items;
	private Context context;

	public FunctionGridAdapter(Context context, List<FunctionItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int item) {
		return items.get(item);
	}

	@Override
	public long getItemId(int paramInt) {
		// Positions serve as ids, so an id matches an entry only while the list order stays fixed.
		return paramInt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		FunctionItem item = items.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.im_tool_function_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.im_function_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(item.getLabel());
		// Only the top slot gets a drawable, and null clears the left, right and bottom slots.
		holder.textView.setCompoundDrawablesWithIntrinsicBounds(null,
				context.getResources().getDrawable(item.getIconRes()), null,
				null);

		return convertView;
	}

	class ViewHolder {
		TextView textView;

	}

}
