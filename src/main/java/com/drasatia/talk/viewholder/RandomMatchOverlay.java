/*
 * Drives a floating match invitation over a tab fragment through a chain of animations: the
 * overlay drops in with a bounce, then its info area widens; on hide, the info area narrows and
 * the whole overlay rises out of view. currentState records which step is running, and
 * onAnimationEnd() reads it to start the next step, so this object is the listener of every
 * animation. show() and hide() only start a chain from states that allow it, and a tap reaches the
 * encounter fragment only once the overlay is fully open.
 */
package com.drasatia.talk.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.anim.AnimatorBuilder;
import com.drasatia.talk.anim.BounceDownAnimator;
import com.drasatia.talk.anim.RiseAnimator;
import com.drasatia.talk.anim.WidthAnimator;
import com.drasatia.talk.anim.WidthFadeAnimator;
import com.drasatia.talk.fragment.BaseTabFragment2;
import com.drasatia.talk.fragment.EncounterFragment;
import com.drasatia.talk.background.WaveBackground;
import com.drasatia.talk.surface.overlay.BuilderOverlay;
import com.drasatia.talk.widget.DynamicView;

/**
 * 邀约浮出动画
 */
public class RandomMatchOverlay extends BaseViewHolder implements View.OnClickListener, com.nineoldandroids.animation.Animator.AnimatorListener {

	/**
	 * Flow in the shown code: show() goes to HIDING (drop), then APPEARING (width expands), then
	 * VISIBLE. hide() goes to COLLAPSING (width shrinks), then IDLE (rise), then HIDDEN. Every
	 * step after show() and hide() is taken in onAnimationEnd().
	 */
	public static final int STATE_HIDDEN = 0x00;
	public static final int STATE_APPEARING = 0x01;
	public static final int STATE_IDLE = 0x02;
	public static final int STATE_HIDING = 0x03;// 悬浮层正在反弹
	public static final int STATE_COLLAPSING = 0x04;// 悬浮层正在收缩
	public static final int STATE_VISIBLE = 0x05;
	private static final String TAG = "com.drasatia.talk.adapter.wrapper.RandomMatchOverlay";
	/**
	 * Kept so that hide() can cancel a drop still in progress; cleared when a collapse starts.
	 */
	private AnimatorBuilder.AnimatorHandle bounceHandle;
	/**
	 * Non-null once the width expansion has started; setState(STATE_COLLAPSING) treats it as the
	 * sign that the info area must shrink first.
	 */
	private AnimatorBuilder.AnimatorHandle fadeHandle;
	private BuilderOverlay waveOverlay;
	private ViewGroup overlayLayout;
	private DynamicView infoView;
	private ImageView logoView;
	private TextView peopleCountText;
	private Context context;
	private int currentState;
	/**
	 * Pixel height of the overlay, also used as the narrow width of the info area, so the
	 * collapsed info area is as wide as the overlay is tall.
	 */
	private int overlayHeight;
	private int overlayWidth;
	private int bounceDistance;
	private BaseTabFragment2 fragment;

	public RandomMatchOverlay(Context instance, BaseTabFragment2 fragment, View view) {
		super(view);
		overlayLayout = (ViewGroup) view.findViewById(R.id.random_match_overlay);
		infoView = (DynamicView) view.findViewById(R.id.group_random_match_info);
		logoView = (ImageView) view.findViewById(R.id.img_random_match_logo);
		peopleCountText = (TextView) view.findViewById(R.id.overlay_random_match_peoples);
		overlayLayout.setOnClickListener(this);
		context = instance;
		this.fragment = fragment;
		Resources resources = instance.getResources();
		overlayHeight = resources.getDimensionPixelSize(R.dimen.randomMatchOverlayH);
		overlayWidth = resources.getDimensionPixelSize(R.dimen.randomMatchOverlayW);
		bounceDistance = resources.getDimensionPixelSize(R.dimen.randomMatchOverlayH);
		setState(STATE_HIDDEN);
	}

	private void initWave(View view, Resources resources) {
		int waveSize = resources.getDimensionPixelSize(R.dimen.randomMatchLogoWave);
		WaveBackground.Builder builder = new WaveBackground.Builder();
		builder.setEndRadius(waveSize / 2);
		builder.setSpacing(resources.getDimensionPixelSize(R.dimen.randomMatchLogoWaveDiffer));
		builder.setColor(resources.getColor(R.color.red));
		waveOverlay = new BuilderOverlay(context, builder, view, waveSize, waveSize);
	}

	public void stopWave() {
		if (waveOverlay != null) {
			waveOverlay.start();
		}
	}

	/**切换状态并处理对应的显示或动画*/
	private void setState(int state) {
		currentState = state;
		switch (currentState) {
		case STATE_HIDDEN:
			overlayLayout.setVisibility(View.GONE);
			infoView.setVisibility(View.GONE);
			break;
		case STATE_APPEARING:
			infoView.setVisibility(View.VISIBLE);
			break;
		case STATE_HIDING:
			// Resets the info area to its narrow width, so every expansion starts from
			// overlayHeight.
			infoView.setWidth(overlayHeight);
			// 继续执行显示悬浮层
		case STATE_VISIBLE:
			overlayLayout.setVisibility(View.VISIBLE);
			break;
		case STATE_COLLAPSING:
			// A fade handle means the info area had begun widening: cancel it and shrink from the
			// current width. The state stays COLLAPSING, so the end of the shrink moves on to the
			// rise.
			if (fadeHandle != null) {
				if (fadeHandle.isRunning()) {
					fadeHandle.cancel(true);
				}
				fadeHandle = null;
				bounceHandle = null;
				startWidthShrink();
				break;
			}
			// Otherwise only the drop had started: cancel it, skip the shrink and go straight to
			// IDLE and the rise. If neither handle is set, nothing runs and the state stays
			// COLLAPSING, from which show() can start again.
			if (bounceHandle != null) {
				if (bounceHandle.isRunning()) {
					bounceHandle.cancel(true);
				}
				bounceHandle = null;
				currentState = STATE_IDLE;
				startRise();
			}
			break;
		default:
			break;
		}
	}

	public void show() {
		// Allowed only when the overlay is gone or leaving, so calling show() while it drops or is
		// open does nothing; from COLLAPSING the drop restarts at once.
		if (currentState == STATE_HIDDEN || currentState == STATE_IDLE || currentState == STATE_COLLAPSING) {
			setState(STATE_HIDING);
			startBounce();
		}
	}

	public void hide() {
		// The opposite set: only APPEARING, HIDING or VISIBLE start a collapse, so hide() on an
		// overlay that is hidden or already leaving does nothing.
		if (currentState != STATE_HIDDEN && currentState != STATE_IDLE && currentState != STATE_COLLAPSING) {
			// 执行收缩动画
			setState(STATE_COLLAPSING);
		}
	}

	public void setPeopleCount(int count) {
		// The count fills the integer placeholder of the format string from resources; for
		// example, 12 is written where that placeholder stands.
		String text = String.format(context.getResources().getString(R.string.discoverOverlayPeoples), count);
		peopleCountText.setText(text);
	}

	/**悬浮层下落反弹动画*/
	private void startBounce() {
		// The handle is kept so that a hide during the drop can cancel it. Adding this object as
		// listener makes the end of the drop move HIDING to APPEARING.
		bounceHandle = AnimatorBuilder.of(new BounceDownAnimator()).addAnimation(this)
				.setValues(-bounceDistance, null).into(overlayLayout);
	}

	/**信息区宽度展开动画*/
	private void startFadeIn() {
		// Widens the info area from overlayHeight to overlayWidth in 200 ms, starting from the
		// narrow width set in the HIDING case.
		fadeHandle = AnimatorBuilder.of(new WidthFadeAnimator())
				.setValues(overlayHeight, overlayWidth).addAnimation(this).setDuration(200L)
				.into(infoView);
	}

	/**开始悬浮层收缩动画*/
	private void startWidthShrink() {
		// 获取当前的动画控件的宽度
		int start = infoView.getMeasuredWidth();
		AppManager.log('i', TAG, String.format("开始隐藏动画,当前浮出层宽度-->%d", start));
		// Starts from the measured width, so a widening cut short shrinks from where it stopped;
		// if the info area measures 180 px, it animates from 180 down to overlayHeight.
		AnimatorBuilder.of(new WidthAnimator()).setValues(start, overlayHeight).addAnimation(this)
				.setDuration(200L).into(infoView);
	}

	/**当收缩动画完成后恢复整个ViewGroup的弹回动画*/
	private void startRise() {
		// Moves the overlay up from offset 0 by its own measured height, out of view, before the
		// IDLE case hides it.
		AnimatorBuilder.of(new RiseAnimator()).setValues(0, -overlayLayout.getMeasuredHeight()).addAnimation(this)
				.setDuration(200L).into(overlayLayout);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.random_match_overlay:
			if (fragment instanceof EncounterFragment) {
				// Taps while the overlay drops, widens or collapses are ignored; only a fully open
				// overlay asks the fragment to check location.
				if (currentState == STATE_VISIBLE) {
					((EncounterFragment) fragment).ensureLocationEnabled();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
		AppManager.log('i', TAG, "开始执行动画");
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
		AppManager.log('i', TAG, "动画执行完成");
		// Branches on the state that was set when the finished animation started, so each case
		// starts the next step of the chain.
		switch (currentState) {
		case STATE_IDLE:
			setState(STATE_HIDDEN);
			break;
		case STATE_HIDING:
			setState(STATE_APPEARING);
			startFadeIn();
			break;
		case STATE_APPEARING:
			setState(STATE_VISIBLE);
			break;
		case STATE_HIDDEN:
			break;
		case STATE_VISIBLE:
			break;
		case STATE_COLLAPSING:
			// IDLE is set before startRise(), so the next onAnimationEnd() call after the rise lands in the
			// IDLE case and hides the overlay.
			setState(STATE_IDLE);
			// 恢复整个View的隐藏
			startRise();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
		AppManager.log('i', TAG, "动画取消");
	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
		AppManager.log('i', TAG, "动画重复执行");
	}
}
