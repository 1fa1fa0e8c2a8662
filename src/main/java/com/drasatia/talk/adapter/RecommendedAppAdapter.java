/*
 * Shows a list of recommended apps, one row per RecommendedAppRes, with an icon, a name and an
 * optional description and highlights. getView reuses rows through a RecommendedAppHolder kept in
 * the view tag. It passes each item to the holder's bind and then fills the icon and texts itself.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatia.talk.R;
import com.drasatia.talk.viewholder.RecommendedAppHolder;
import com.drasatia.talk.entity.RecommendedAppRes;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Recommended App List Adapter
 *
 */
public class RecommendedAppAdapter extends BaseAdapter{
	/**
	 * The caller's list is held by reference, so changes to it show after notifyDataSetChanged.
	 */
	private List<RecommendedAppRes> apps;
	private LayoutInflater inflater;
	private Context context;
	
	public RecommendedAppAdapter(Context context, List<RecommendedAppRes> appList){
		this.apps = appList;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and are not tied to a particular app.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendedAppHolder holder = null;
		int pos = position;
		RecommendedAppRes item = apps.get(pos);
		if(convertView == null){
			// Inflating with a null parent means the layout params on the root of
			// item_recommended_app are not applied to the list row.
			convertView = inflater.inflate(R.layout.item_recommended_app, null);
			holder = new RecommendedAppHolder(convertView,context);
			convertView.setTag(holder);
		}else{
			holder = (RecommendedAppHolder)convertView.getTag();
		}
		holder.bind(item);
		// ImageLoader loads the icon into the holder's view with its default display options.
		ImageLoader.getInstance().displayImage(item.getAppIcon(), holder.getIcon());
		holder.getNameText().setText(item.getAppName());
		// Both branches set visibility because a recycled row may have hidden the view for an
		// earlier app that had no description; highlights are handled the same way below.
		if(TextUtils.isEmpty(item.getAppDescription())){
			holder.getDescriptionText().setVisibility(View.GONE);
		}else{
			holder.getDescriptionText().setVisibility(View.VISIBLE);
			holder.getDescriptionText().setText(item.getAppDescription());
		}
		if(TextUtils.isEmpty(item.getAppHighlights())){
			holder.getHighLightsText().setVisibility(View.GONE);
		}else {
			holder.getHighLightsText().setVisibility(View.VISIBLE);
			holder.getHighLightsText().setText(item.getAppHighlights());
		}
		return convertView;
	}

}
