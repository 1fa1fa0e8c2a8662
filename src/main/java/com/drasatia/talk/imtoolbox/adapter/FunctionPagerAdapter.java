/*
 * Splits the toolbox function entries into pages sized by the function grid's column and row
 * counts, and creates one FunctionFragment per page for a view pager. Each fragment gets its
 * page's slice as an argument and the shared callback through a setter.
 */
package com.drasatia.talk.imtoolbox.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drasatia.talk.R;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.FunctionItem;
import com.drasatia.talk.imtoolbox.panel.FunctionFragment;

import java.util.ArrayList;
import java.util.List;

public class FunctionPagerAdapter extends FragmentPagerAdapter {

	private static int pageSize;
	private List<FunctionItem> functions;
	private ToolboxCallback listener;

	public FunctionPagerAdapter(FragmentManager fm, Context context,
			List<FunctionItem> functions, ToolboxCallback listener) {
		super(fm);

		Resources res = context.getResources();
		int horizontalNum = res
				.getInteger(R.integer.im_function_horizontal_num);
		int verticalNum = res.getInteger(R.integer.im_function_vertical_num);
		// Both counts must be positive, or getCount divides by zero.
		pageSize = horizontalNum * verticalNum;

		this.functions = functions;
		this.listener = listener;

	}

	@Override
	public Fragment getItem(int position) {
		FunctionFragment fragment = new FunctionFragment();

		int curpage = position;
		Bundle args = new Bundle();
		ArrayList<FunctionItem> functions = (ArrayList<FunctionItem>) getPageItems(curpage);

		// The slice is stored under the literal key "functions", which the fragment has to read
		// back under the same name.
		args.putSerializable("functions", functions);

		fragment.setArguments(args);
		fragment.setListener(listener);
		return fragment;

	}

	@Override
	public int getCount() {
		// With 9 entries and a 4x2 page, 9 / 8 = 1, plus one for the remainder, gives 2 pages.
		return functions.size() / pageSize
				+ (functions.size() % pageSize == 0 ? 0 : 1);
	}

	private List<FunctionItem> getPageItems(int page) {
		int items = page * pageSize;

		int offset = items + pageSize;
		// Clamping keeps the last slice inside the list, so page 1 of 9 entries takes subList(8,
		// 9).
		offset = offset < functions.size() ? offset : functions.size();

		List<FunctionItem> subList = functions.subList(items, offset);
		ArrayList<FunctionItem> pageItems = new ArrayList<FunctionItem>(subList);

		return pageItems;
	}
}
