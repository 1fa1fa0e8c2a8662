/*
 * Container that inflates layout_broadcast with an icon, a help icon and a BroadCastTextView. It
 * registers as the text view's visibility listener, so the text view's show and hide become a fade
 * in or fade out of the whole container. For max-amount speakers, an endlessly repeating 7-second
 * animation cycles the background through five colours; otherwise the background is the normal
 * colour. The colour animation stops on detach and restarts from its first colour on reattach if
 * it had been started. Tapping the help icon opens an alert whose text comes from preferences,
 * with string resources as fallback.
 */
package com.drasatia.talk.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.notify.LoudSpeaker;
import com.drasatia.talk.util.PreferencesUtil;

/**
 * 自定义广播控件
 *
 */
public class BroadCastView extends RelativeLayout implements View.OnClickListener,
        BroadCastTextView.VisibilityChangeListener {
    ImageView icon;
    ImageView helpIcon;
    BroadCastTextView textView;
    private LoudSpeaker speaker;
    private ValueAnimator backgroundAnimator;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private View rootView;
    private int normalColor;
    private boolean resumeBackgroundAnimator;
    private static final int NORMAL_VISIBILITY = 1;
    private static final long FADE_DURATION = 600L;


    public BroadCastView(Context context) {
        this(context, null);
    }

    public BroadCastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadCastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }


    private void initViews(Context context) {
        // With this view as root, inflate attaches the layout's children to this RelativeLayout
        // and returns this view, so rootView is this container.
        rootView = inflate(getContext(), R.layout.layout_broadcast, this);
        icon = (ImageView) rootView.findViewById(R.id.broadcast_img);
        helpIcon = (ImageView) rootView.findViewById(R.id.broadcast_img_help);
        textView = (BroadCastTextView) rootView.findViewById(R.id.broadcast_textView);
        helpIcon.setOnClickListener(this);
        // From here on, show and hide in the text view call onVisibilityChanged instead of setting
        // the text view's own visibility.
        textView.setVisibilityChangeListener(this);

        Resources resources = context.getResources();
        normalColor = resources.getColor(R.color.broadCastViewBackNormal);
        int color1 = resources.getColor(R.color.broadCastViewBack1);
        int color2 = resources.getColor(R.color.broadCastViewBack2);
        int color3 = resources.getColor(R.color.broadCastViewBack3);
        int color4 = resources.getColor(R.color.broadCastViewBack4);
        int color5 = resources.getColor(R.color.broadCastViewBack5);
        // Animates the backgroundColor property. ArgbEvaluator blends each colour channel
        // separately; plain int interpolation of packed ARGB values would pass through unrelated
        // colours.
        backgroundAnimator = ObjectAnimator.ofInt(rootView, "backgroundColor", color1, color2, color3, color4,
                color5);
        backgroundAnimator.setEvaluator(new ArgbEvaluator());
        // One pass through the five colours takes 7 s, then restarts at color1.
        backgroundAnimator.setDuration(7000L);
        backgroundAnimator.setRepeatCount(ValueAnimator.INFINITE);
        backgroundAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    public BroadCastTextView getBroadCastTextView() {
        return textView;
    }

    /**
     * The speaker is stored before showSpeaker because that call reaches
     * onVisibilityChanged(VISIBLE), which reads speaker.isMaxAmount to choose the background.
     */
    public void setSpeaker(LoudSpeaker speaker) {
        this.speaker = speaker;
        textView.showSpeaker(speaker);
    }

    @Override
    public void onVisibilityChanged(final int visibility) {
        switch (visibility) {
            // GONE and INVISIBLE take the same path: stop the colour cycle and fade the container
            // out.
            case BroadCastTextView.GONE:
            case INVISIBLE:
                backgroundAnimator.cancel();
                // Cleared so that a later reattach does not restart the colour cycle while hidden.
                resumeBackgroundAnimator = false;
                // The animation and its listener are built once, with the first visibility value
                // seen, and are reused for later hides whichever of the two values they carry.
                if (fadeOutAnimation == null) {
                    fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                    fadeOutAnimation.setDuration(FADE_DURATION);
                    fadeOutAnimation.setAnimationListener(new HideAnimationListener(this, visibility));
                }
                startAnimation(fadeOutAnimation);
                break;
            case BroadCastTextView.VISIBLE:
                // The text view is made visible here because, with a listener set,
                // BroadCastTextView does not change its own visibility.
                textView.setVisibility(visibility);
                if (speaker != null && speaker.isMaxAmount()) {
                    rootView.setBackgroundColor(0);
                    backgroundAnimator.start();
                } else {
                    rootView.setBackgroundColor(normalColor);
                }

                // The fade-in animation is created once and reused, like the fade-out.
                if (fadeInAnimation == null) {
                    fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                    fadeInAnimation.setDuration(FADE_DURATION);
                    fadeInAnimation.setAnimationListener(new ShowAnimationListener(this, visibility));
                }
                startAnimation(fadeInAnimation);
                break;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeBackgroundAnimator) {
            resumeBackgroundAnimator = false;
            backgroundAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isStarted is read before cancel, which ends the animator; onAttachedToWindow uses this
        // flag to start the cycle again.
        resumeBackgroundAnimator = backgroundAnimator.isStarted();
        backgroundAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        showHelpDialog();
    }

    /**
     * 显示帮助提示
     */
    private void showHelpDialog() {
        // Needs getContext() to be a BaseActivity because of the cast below. The message puts the
        // normal hint and then the max hint on separate lines, and any value stored in preferences
        // overrides the bundled string.
        String title = getResources().getString(R.string.loudspeaker_title);
        SharedPreferences preferences = PreferencesUtil.getInstance().getImDataPrefs();
        String maxDesc = preferences.getString("maxLoudspeakerHint", getContext().getResources()
                .getString(R.string.maxLoudspeakerExplain));
        String normalDesc = preferences.getString("loudspeakerHint", getContext().getResources()
                .getString(R.string.loudspeakerExplain));
        String btnText = getResources().getString(R.string.okIKnow);
        ((BaseActivity) getContext()).showAlertDialog(NORMAL_VISIBILITY, title,
                String.format("%s\n%s", normalDesc, maxDesc), btnText);
    }

}
