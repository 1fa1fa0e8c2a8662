/*
 * Grid of toolbox functions. The FunctionItem list comes from the "functions" argument,
 * FunctionGridAdapter displays it, and taps go through FunctionItemClickListener to listener.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.drasatia.talk.R;
import com.drasatia.talk.imtoolbox.adapter.FunctionGridAdapter;
import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.FunctionItem;

import java.util.List;

public class FunctionFragment extends Fragment {
	private List<FunctionItem> functions;
	ToolboxCallback listener;
	static  String TAG = "FunctionFragment";
	FunctionGridAdapter adapter;
	private GridView gridView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ToolboxCallback) {
			// A listener already given through setListener is kept; the activity is used only when
			// none was set.
			if(listener==null) {
				listener = (ToolboxCallback) activity;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must hold a serializable list under "functions"; without arguments,
		// getArguments returns null and this throws.
		this.functions = (List<FunctionItem>) getArguments().getSerializable("functions");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.im_tool_function_grid, null);
		this.gridView = (GridView) view.findViewById(R.id.im_function_grid);
		this.adapter = new FunctionGridAdapter(getActivity(), functions);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new FunctionItemClickListener(this));
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setListener(ToolboxCallback listener) {
		this.listener = listener;
	}
}
