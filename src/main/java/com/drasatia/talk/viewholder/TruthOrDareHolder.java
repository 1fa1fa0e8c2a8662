/*
 * Holds the truth-or-dare area of a call screen: an entry button, a display area with its text,
 * and a change button that spins when tapped. Views are looked up once at construction.
 * onClick(int) receives a view id from the caller rather than acting as a click listener, and it
 * starts the spin only for the change button. One rotation animator and one alpha animator are
 * each built on first use and reused afterwards.
 */
package com.drasatia.talk.viewholder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.anim.AnimatorBuilder;
import com.drasatia.talk.anim.RotateAnimator;

/**
 * 任意球界面的视图装饰器
 */
public class TruthOrDareHolder extends BaseViewHolder implements com.nineoldandroids.animation.Animator.AnimatorListener {

	private ImageView truthOrDareBtn;
	private ViewGroup showTruthOrDareArea;
	private TextView showTruthOrDare;
	private ImageView changeTruthOrDare;

	/** 轮盘旋转动画处理器 */
	private RotateAnimator rotateAnimator;
	/** 透明度变换动画处理器 */
	private ValueAnimator alphaAnimator;

	public TruthOrDareHolder(View itemView) {
		super(itemView);
		initViews();
	}

	private void onReset() {

	}

	/**点击切换按钮时开始轮盘旋转*/
	public void onClick(int viewId) {
		// Any other id is ignored, so the caller can forward every click here.
		switch (viewId) {
		case R.id.call_change_truth_or_dare:
			startRotate();
			break;
		default:
			break;
		}
	}

	/**开始轮盘旋转动画,将单个组件的旋转进行封装*/
	private void startRotate() {
		// A single RotateAnimator is kept so that stopRotate() can reach the running spin.
		if (rotateAnimator == null) {
			rotateAnimator = new RotateAnimator();
		}
		// A tap while the wheel is spinning only logs a warning, so spins never overlap or restart
		// midway.
		if (rotateAnimator.isRunning()) {
			AppManager.log('w', tag, "当前动画正在执行");
		} else {
			AnimatorBuilder.of(rotateAnimator).into(changeTruthOrDare);
		}
	}
	
	/**
	 * 停止旋转动画
	 */
	public void stopRotate() {
		// Does nothing if no spin was ever started or if it has already finished.
		if (rotateAnimator != null && rotateAnimator.isRunning()) {
			AppManager.log('i', tag, "停止旋转动画");
			rotateAnimator.cancel();
		}
	}

	private void initViews() {
		truthOrDareBtn = (ImageView) itemView.findViewById(R.id.call_truth_or_dare_btn);
		showTruthOrDareArea = (ViewGroup) itemView.findViewById(R.id.call_show_truth_or_dare_area);
		showTruthOrDare = (TextView) itemView.findViewById(R.id.call_show_truth_or_dare);
		changeTruthOrDare = (ImageView) itemView.findViewById(R.id.call_change_truth_or_dare);
	}

	public void fadeIn() {
		// Built once to run for 300 ms from alpha 0 to 1 on the entry button; each later call
		// restarts it from fully transparent.
		if (alphaAnimator == null) {
			alphaAnimator = ObjectAnimator.ofFloat(truthOrDareBtn, "alpha", 0f, 1f);
			alphaAnimator.setDuration(300L);
		}
		alphaAnimator.start();
	}

	public ImageView getTruthOrDareBtn() {
		return truthOrDareBtn;
	}

	public ViewGroup getShowTruthOrDareArea() {
		return showTruthOrDareArea;
	}

	public TextView getShowTruthOrDare() {
		return showTruthOrDare;
	}

	public ImageView getChangeTruthOrDare() {
		return changeTruthOrDare;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
		// Start, end and repeat only log; none of them changes the holder's state.
		AppManager.log('d', tag, "Animation Start");
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
		AppManager.log('d', tag, "Animation End");
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
		AppManager.log('d', tag, "Animation Repeat");
	}
}
