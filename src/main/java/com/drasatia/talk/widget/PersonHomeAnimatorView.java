/*
 * Makes decoration images fall down the view: each decoration view gets a random size and left
 * margin, then an AnimatorSet that moves it from just above the top to screen height over ten
 * seconds while it drifts sideways, spins and fades. The image loads start in isRunning, and each
 * load listener gets this view and one resource. Each set is started later through a Handler
 * message that carries the set, with staggered random delays, and reset removes these pending
 * messages before cancelling and clearing everything. setRandomLayout writes xOffset and
 * setupAnimation reads it, so a view's layout must be set before its animator is built, as
 * createDecoration then createAnimator does.
 */
package com.drasatia.talk.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drasatia.talk.entity.DecorationDynamicRes;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class PersonHomeAnimatorView extends GifFrameView {

	private int screenWidth;
	int screenHeight;
	/**
	 * Static, so every instance shares it, and each initView call recomputes it as 25dp in pixels.
	 */
	private static int decorationSize;

	Handler handler;

	private List<DecorationDynamicRes> dynamicResList;

	List<AnimatorSet> animatorSets;
	Random random;
	List<BitmapDrawable> decorationDrawables;
	int decorationCount;

	boolean running;

	private static final long shortDelay = 400;
	private static final long stepDelay = 3000;
	private static final long ANIMATION_DURATION = 10 * 1000l;
	/**
	 * Left margin of the most recently laid-out decoration; setupAnimation uses it to keep the
	 * sideways drift inside the screen.
	 */
	private int xOffset;

	public PersonHomeAnimatorView(Context context) {
		this(context, null);
	}

	public PersonHomeAnimatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		animatorSets = new ArrayList<AnimatorSet>();
		random = new Random();

		decorationSize = ToastUtil.dpToPx(getContext(), 25.0F);

		handler = new AnimationHandler(this);
	}

	private boolean isAnimating() {
		return running;
	}

	@Override
	public boolean isRunning() {

		// Sets decorationCount to the list size and starts one asynchronous load per resource,
		// sized decorationSize square; it always returns false, and a null or empty list starts
		// nothing.
		if (dynamicResList != null && !dynamicResList.isEmpty()) {
			this.decorationCount = dynamicResList.size();
			for (DecorationDynamicRes decorationDynamicRes : dynamicResList) {

				ImageLoader.getInstance().loadImage(decorationDynamicRes.getNormalImg(), new ImageSize(decorationSize, decorationSize), ImageOptionsFactory.getPlainOptions(), new DecorationImageLoadListener(this, decorationDynamicRes));
			}
		}

		return false;
	}

	@Override
	protected void drawItem(int position) {
	}

	protected void startAnimations() {
		if (animatorSets == null || animatorSets.isEmpty()) {
			running = false;
			return;
		}

		// Shuffling changes which set gets which index, and the index drives the start delay in
		// scheduleAnimation.
		Collections.shuffle(animatorSets);
		for (int i = 0; i < animatorSets.size(); i++) {
			AnimatorSet curAnimator = animatorSets.get(i);
			if (curAnimator != null) {
				scheduleAnimation(curAnimator, i);
				running = true;
			}
		}
	}

	private void stopAnimations() {

		if (animatorSets == null || animatorSets.isEmpty()) {
			running = false;
			return;
		}

		for (int i = 0; i < animatorSets.size(); i++) {
			AnimatorSet curAnimator = animatorSets.get(i);
			if (curAnimator != null) {
				curAnimator.cancel();
			}
		}
	}

	AnimatorSet createAnimator(final ImageView redpacketView) {
		final AnimatorSet set = new AnimatorSet();

		setupAnimation(set, redpacketView);

		set.setDuration(ANIMATION_DURATION);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new DecorationAnimatorListener(PersonHomeAnimatorView.this, set, redpacketView));
		return set;
	}

	protected ImageView createDecoration(Drawable... drawable) {
		ImageView decorationView = obtainGifView(getContext());

		setRandomLayout(decorationView);

		decorationView.setImageDrawable(drawable[random.nextInt(drawable.length)]);

		return decorationView;
	}

	void setupAnimation(final AnimatorSet set, ImageView decorationView) {

		ObjectAnimator translationX, translationY;

		// Needs a laid-out view at least 2px wide, since nextInt rejects a bound of zero. Example:
		// screenWidth 1080, xOffset 600, tempXOffset 500 gives 1100 > 1080, so the view drifts
		// 500px left instead of right.
		final int tempXOffset = random.nextInt(getWidth() * 2 / 3);
		translationX = ObjectAnimator.ofFloat(decorationView, "translationX", (tempXOffset + xOffset > screenWidth) ? -tempXOffset : tempXOffset);

		translationY = ObjectAnimator.ofFloat(decorationView, "translationY", -decorationSize, screenHeight);

		// nextInt(2) yields only 0 or 1, so each view turns clockwise or counter-clockwise by 0 to
		// 360 degrees from its current rotation with equal odds.
		int rotationCase = random.nextInt(2);
		float rotationAngle = 0;
		if (rotationCase == 0) {
			rotationAngle = random.nextInt(361);
		} else if (rotationCase == 1) {
			rotationAngle = -random.nextInt(361);
		} else {
			rotationAngle = 0;
		}
		ObjectAnimator rotation = ObjectAnimator.ofFloat(decorationView, "rotation", rotationAngle);
		// The four keyframes are evenly spaced over ten seconds: the view dims to 0.6 by about
		// 3.3s, returns to full at about 6.7s and fades out at 10s.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(decorationView, "alpha", 1.0f, 0.6f, 1.0f, 0.0f);

		set.playTogether(translationX, translationY, rotation, alpha);

	}

	void setRandomLayout(ImageView decorationView) {

		int viewSize = decorationSize + random.nextInt(20);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewSize, viewSize);
		// The view's width must exceed viewSize (25dp plus up to 19px), or nextInt throws.
		xOffset = random.nextInt(this.getWidth() - viewSize);
		params.leftMargin = xOffset;
		decorationView.setLayoutParams(params);

	}

	void scheduleAnimation(AnimatorSet animator, int i) {
		int gradientCount = decorationDrawables == null || decorationDrawables.isEmpty() ? 1 : decorationDrawables.size();

		Message msg = handler.obtainMessage();
		msg.obj = animator;
		// The delay is (i / (r + 1)) * 3000 ms in integer division, with r random in
		// 0..gradientCount, plus 0 or 400 ms. Example: i = 5, two drawables, r = 1 gives 5 / 2 =
		// 2, so the delay is 6000 or 6400 ms. obtainMessage leaves what at 0, which reset removes.
		handler.sendMessageDelayed(msg, (i / (random.nextInt(gradientCount + 1) + 1)) * stepDelay + random.nextInt(2) * shortDelay);
	}

	public void reset() {

		// Pending starts are removed first so no set starts after the lists are cleared.
		handler.removeMessages(0);

		stopAnimations();
		// stopAnimations leaves running unchanged when there are sets, so it is cleared here.
		running = false;
		for (WeakReference<GifImageView> curView : gifViews) {
			GifImageView view = curView.get();
			if (view != null) {
				view.clearAnimation();
			}
		}
		for (AnimatorSet curAnimator : animatorSets) {
			curAnimator.cancel();
			// Listeners are detached so the cleared sets keep no callbacks into this view.
			curAnimator.removeAllListeners();
		}
		if (decorationDrawables != null) {
			decorationDrawables.clear();
		}
		gifViews.clear();
		animatorSets.clear();

	}

	public void pauseAnimations() {
		// AnimatorSet.pause and resume exist only from API 19, so older devices keep animating.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			for (AnimatorSet animSet : animatorSets) {
				animSet.pause();
			}
		}
	}

	public void resumeAnimations() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			for (AnimatorSet animSet : animatorSets) {
				animSet.resume();
			}
		}
	}

	public void setDynamicResList(List<DecorationDynamicRes> dynamicResList) {
		this.dynamicResList = dynamicResList;
	}
}
