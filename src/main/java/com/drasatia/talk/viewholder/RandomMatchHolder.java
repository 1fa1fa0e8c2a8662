/*
 * Caches the views of the random-match area: male and female choice areas, an in-progress area
 * with its wait and accelerate texts, a control layout with a quit icon, a floating view and a
 * tips line. Each getter finds its view under itemView on its first call and keeps it. The
 * constructor does no work, and a view is only searched when some code asks for it.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;

/**
 * 邂逅界面随机匹配区域的视图
 */
public class RandomMatchHolder extends BaseViewHolder {

	private TextView accelerateText;

	private TextView inProgressWaitText;

	private ViewGroup randomMaleArea;
	private ViewGroup randomFemaleArea;
	private ViewGroup inProgressArea;
	private ViewGroup floatView;
	private TextView randomTipsText;

	private ViewGroup controlLayout;

	private ImageView quitIcon;

	/**
	 * Nothing is looked up here, so a holder whose getters are never called costs no findViewById
	 * searches.
	 */
	public RandomMatchHolder(View itemView) {
		super(itemView);
	}

	public ViewGroup getMaleArea() {
		// A missing id yields null and is searched again on the next call, because the cache check
		// tests for null.
		if (randomMaleArea == null) {
			randomMaleArea = (ViewGroup) itemView.findViewById(R.id.random_match_male_area);
		}
		return randomMaleArea;
	}

	public ViewGroup getFemaleArea() {
		if (randomFemaleArea == null) {
			randomFemaleArea = (ViewGroup) itemView.findViewById(R.id.random_match_female_area);
		}
		return randomFemaleArea;
	}

	public ViewGroup getControlLayout() {
		if (controlLayout == null) {
			controlLayout = (ViewGroup) itemView.findViewById(R.id.random_match_control);
		}
		return controlLayout;
	}

	public ImageView getQuitIcon() {
		if (quitIcon == null) {
			quitIcon = (ImageView) itemView.findViewById(R.id.random_match_quit);
		}
		return quitIcon;
	}

	public ViewGroup getInProgressArea() {
		if (inProgressArea == null) {
			inProgressArea = (ViewGroup) itemView.findViewById(R.id.random_match_in_progress_area);
		}
		return inProgressArea;
	}

	public ViewGroup getFloatView() {
		if (floatView == null) {
			floatView = (ViewGroup) itemView.findViewById(R.id.layout_random_match_float_view);
		}
		return floatView;
	}

	public TextView getRandomTipsText() {
		if (randomTipsText == null) {
			randomTipsText = (TextView) itemView.findViewById(R.id.random_match_random_tips);
		}
		return randomTipsText;
	}

	public TextView getInProgressWaitText() {
		if (inProgressWaitText == null) {
			inProgressWaitText = (TextView) itemView.findViewById(R.id.random_match_in_progress_wait);
		}
		return inProgressWaitText;
	}

	public TextView getAccelerateText() {
		if (accelerateText == null) {
			accelerateText = (TextView) itemView.findViewById(R.id.random_match_accelerate);
		}
		return accelerateText;
	}

}
