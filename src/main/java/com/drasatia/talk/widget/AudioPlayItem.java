/*
 * Shows a clip's length next to an animated play icon, and can add an audio visualizer. The
 * constructors inflate the layout and park the icon animation on frame index 2. setSex swaps in a
 * gender-specific AnimationDrawable, and setText stores the clip length. setStatus starts the
 * animation on STATE_PLAYING, or stops it and restores the full length on STATE_STOP. setProgress
 * fills the duration text with elapsed seconds, scaled from the stored length.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasatia.talk.R;

public class AudioPlayItem extends LinearLayout {
    private AnimationDrawable animation;
    private final int SEX_MALE = 1;
    private final int SEX_FEMALE = 2;
    private int sex;
    private ImageView playOrStopImage;
    /**
     * Whole clip length in seconds; it stays 0 until setText is called, so progress shows 0''
     * before then.
     */
    private int audioLength;
    private Context context;

    public AudioPlayItem(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AudioPlayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AudioPlayItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public ImageView getImgPlayOrStop() {
        return playOrStopImage;
    }

    /**
     * 声音
     */
    private TextView descriptionText;
    private View rootView;

    private void init(Context context, AttributeSet attrs, int defStyle) {
        {
            this.context = context;
            // Children are inflated for every constructor; every setter below assumes that.
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_audio_play_item, this, true);
            View boundLayout = rootView.findViewById(R.id.bound_layout);
            boundLayout.setBackgroundResource(R.drawable.person_home_voice_bg);
            descriptionText = (TextView) rootView.findViewById(R.id.tv_user_descriptionInfo_audio);
            playOrStopImage = (ImageView) rootView.findViewById(R.id.img_play_or_stop);
            // The cast needs the icon's drawable in the layout to be an AnimationDrawable. setSex
            // replaces this reference whenever it changes the drawable.
            animation = (AnimationDrawable) playOrStopImage.getDrawable();
            animation.stop();
            animation.selectDrawable(2);
        }
    }

    /**
     * Values other than STATE_PLAYING and STATE_STOP are ignored. The visualizer view is toggled
     * only if initVisualizer has created it.
     */
    public void setStatus(int status) {
        switch (status) {
            case STATE_PLAYING: {
                updateAnimation(sex, true);
                if (visualizerView != null) visualizerView.setVisibility(VISIBLE);
                break;
            }
            case STATE_STOP: {
                updateAnimation(sex, false);
                if (visualizerView != null) visualizerView.setVisibility(GONE);
                // Stopping puts back the full length that setProgress had replaced with elapsed
                // time.
                showDuration(audioLength);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 设置播放的进度，格式是整数
     *
     * @param progress
     */
    public void setProgress(double progress) {
        // progress is a fraction of the clip. With audioLength 30 and progress 0.5 this shows
        // 15''; the cast truncates, so 0.99 gives 29''.
        showDuration((int) (audioLength * progress));
    }

    /**
     * 设置音频的长度
     *
     * @param audioLength
     */
    public void setText(int audioLength) {
        this.audioLength = audioLength;
        showDuration(this.audioLength);
    }

    private void showDuration(int duration) {
        // Seconds followed by two apostrophes, e.g. 7 becomes 7''.
        descriptionText.setText(String.format("%d''", duration));
    }

    /**
     * 设置播放器的性别，包括性别图标和颜色
     *
     * @param sex
     */
    public void setSex(int sex) {
        this.sex = sex;
        // Stops the animation held from the previous drawable before it is replaced below.
        updateAnimation(sex, false);
        // Any other value keeps the current drawable, which is still re-read and reset below.
        if (sex == SEX_MALE) {
            /**male*/
            playOrStopImage.setImageResource(R.drawable.audio_play_anim_male);
            descriptionText.setTextColor(getResources().getColor(R.color.white));
        } else if (sex == SEX_FEMALE) {
            /**female*/
            playOrStopImage.setImageResource(R.drawable.audio_play_anim_female);
            descriptionText.setTextColor(getResources().getColor(R.color.white));
        }
        /**设置音频播放动画*/
        animation = (AnimationDrawable) playOrStopImage.getDrawable();
        animation.stop();
        animation.selectDrawable(2);
    }

    private final static float VISUALIZER_HEIGHT_DP = 50f;// 音律条显示的高度,dp
    private final static float PLACEHOLDER_HEIGHT_DP = 50f;
    private VisualizerView visualizerView;
    private Visualizer visualizer;
    public static final int STATE_STOP = 100;
    public static final int STATE_PLAYING = STATE_STOP + 1;

    /**
     * Frees the Visualizer; does nothing unless initVisualizer created one.
     */
    public void release() {
        if (visualizer != null) visualizer.release();
    }

    /**
     * 初始化音律可视化控件
     *
     * @param rootView
     */
    private void initVisualizer(LinearLayout rootView) {
        visualizerView = new VisualizerView(context);
        visualizerView.setVisibility(GONE);
        // 50dp converted to pixels, e.g. 100px at density 2.
        visualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (VISUALIZER_HEIGHT_DP * getResources()
                        .getDisplayMetrics().density)));

        // Bound to the audio session of the shared AudioPlayHelper player, so it captures that
        // player's output.
        visualizer = new Visualizer(com.drasatia.talk.audio.AudioPlayHelper.getInstance(context).getAudioSessionId());
        // set max capture size
        try {
            // Index 1 of getCaptureSizeRange is the largest supported size; if setting it throws,
            // the default size stays.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        visualizerView.setVisualizer(visualizer);
        visualizer.setEnabled(true);

        rootView.addView(visualizerView);
    }

    private void updateAnimation(int sex, boolean isShow) {
        if (!isShow) {
            // A stopped animation keeps whatever frame it shows; only a running one is stopped and
            // reset to frame index 2.
            if (animation.isRunning()) {
                animation.stop();
                animation.selectDrawable(2);
            }
        } else {
            /**动画*/
            animation.start();
        }
    }
}
