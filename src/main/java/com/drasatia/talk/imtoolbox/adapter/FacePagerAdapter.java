/*
 * Pages the icons of one face pack into FaceItemFragments for a view pager. The constructor takes
 * the icon list from the EmotionConfig and sets the page size from the face grid's column and row
 * counts. getItem gives each fragment its slice of icons, the whole config and the shared
 * callback.
 */
package com.drasatia.talk.imtoolbox.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drasatia.talk.R;
import com.drasatia.talk.entity.EmotionConfig;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.Faceicon;
import com.drasatia.talk.imtoolbox.panel.FaceItemFragment;

import java.util.ArrayList;
import java.util.List;

public class FacePagerAdapter extends FragmentPagerAdapter {

	private static int pageSize;
	private List<Faceicon> faces;
	private ToolboxCallback listener;
	private EmotionConfig config;

	public FacePagerAdapter(FragmentManager fm, Context context, EmotionConfig config, ToolboxCallback listener) {
		super(fm);

		Resources res = context.getResources();
		int horizontalNum = res.getInteger(R.integer.im_face_horizontal_num);
		int verticalNum = res.getInteger(R.integer.im_face_vertical_num);
		// A zero row or column count leaves pageSize at 0, and getCount then throws
		// ArithmeticException.
		pageSize = horizontalNum * verticalNum;
		
		this.config = config;
		
		faces = config.getList();
		
		this.listener = listener;

	}

	@Override
	public Fragment getItem(int position) {
		FaceItemFragment fragment = new FaceItemFragment();

		int curpage = position;
		Bundle args = new Bundle();
		// getPageItems builds an ArrayList, so this cast holds, and the copy stores the slice as a
		// Serializable argument apart from the config's list.
		ArrayList<Faceicon> faces = (ArrayList<Faceicon>) getPageItems(curpage);

		args.putSerializable(FaceItemFragment.faceIconsKey, faces);
		args.putSerializable(FaceItemFragment.configKey, config);
		fragment.setArguments(args);
		fragment.setListener(listener);
		return fragment;
	}

	@Override
	public int getCount() {
		// The count rounds up, so a partly filled last page still counts as a page.
		return faces.size() / pageSize + (faces.size() % pageSize == 0 ? 0 : 1);
	}

	private List<Faceicon> getPageItems(int page) {
		int items = page * pageSize;

		int offset = items + pageSize;
		// Clamping keeps the final slice within the icon list.
		offset = offset < faces.size() ? offset : faces.size();

		List<Faceicon> subList = faces.subList(items, offset);
		ArrayList<Faceicon> pageItems = new ArrayList<Faceicon>(subList);

		return pageItems;
	}
}
