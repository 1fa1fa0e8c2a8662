/*
 * Takes the tapped item from the fragment's adapter at that position and passes it to the
 * listener's onPackageSelected. Nothing happens when either the listener or the item is null.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.imtoolbox.module.FunctionItem;

class FunctionItemClickListener implements AdapterView.OnItemClickListener {
	final FunctionFragment fragment;

	FunctionItemClickListener(FunctionFragment functionFragment) {
		super();
		this.fragment = functionFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		AppManager.log('d',FunctionFragment.TAG,"点击功能菜单");
		FunctionItem item = (FunctionItem)fragment.adapter.getItem(position);
		
		if(fragment.listener!=null&&item!=null){
			fragment.listener.onPackageSelected(item);
		}
		
	}
}
