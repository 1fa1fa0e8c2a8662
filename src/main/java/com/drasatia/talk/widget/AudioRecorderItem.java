/*
 * Shows one of two child layouts, plus a play icon, a duration text and a "new" badge anchored to
 * the first-audio layout. setState decides which layout is visible, and the gender read from
 * JuziApplication picks the icon and the text colour. setAudioLength and setProgress drive the
 * duration text. Clicks on the three listened layouts pass through onClick. While the item is
 * disabled, onClick shows a toast and drops the click; otherwise it forwards the click to the
 * listener set by setOnclickListener.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.ToastUtil;

/**
 * AudioRecorderItem 具有三种状态：（使用setState(int)方法设置）
 * <p/>
 * 1. AudioRecorderItem.STATE_IDLE； 未录制前的空闲状态，启动时的状态
 * 2. AudioRecorderItem.STATE_RECORDING； 录制中的状态
 * 3. AudioRecorderItem.STATE_PLAYBACK； 录制完成并播放的状态
 */
public class AudioRecorderItem extends RelativeLayout implements View.OnClickListener {

    private LinearLayout boundLayout;
    private LinearLayout firstAudioLayout;
    private LinearLayout descriptionLayout;
    private LinearLayout recorderLayout;

    private ImageView playIcon;
    private TextView durationText;

    private BadgeView badgeView;

    private View rootView;
    private int audioLength;

    /**
     * Receives each click that passes the canUse check; while null, clicks are dropped silently.
     */
    private View.OnClickListener clickListener;

    /**
     * 定义三种状态
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PLAYBACK = 2;
    /**
     * 0 (STATE_IDLE) until setState is called, though the layouts keep their inflated visibility
     * until then.
     */
    private int state;

    /**
     * While false, every click shows a toast instead of reaching clickListener.
     */
    private boolean canUse = true;

    public AudioRecorderItem(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AudioRecorderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AudioRecorderItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle) {
        {
            // Children are inflated for every constructor; every method below that touches a view
            // assumes that.
            rootView = LayoutInflater.from(context).inflate(R.layout.item_audio_recorder, this, true);

            firstAudioLayout = (LinearLayout) rootView.findViewById(R.id.layout_item_first_audio);
            recorderLayout = (LinearLayout) rootView.findViewById(R.id.layout_audio_recorder);
            descriptionLayout = (LinearLayout) rootView.findViewById(R.id.ll_descriptioninfo_audio);

            boundLayout = (LinearLayout) rootView.findViewById(R.id.bound_layout);


            playIcon = (ImageView) rootView.findViewById(R.id.img_play_or_stop);
            durationText = (TextView) rootView.findViewById(R.id.tv_user_descriptionInfo_audio);


            firstAudioLayout.setOnClickListener(this);

            boundLayout.setOnClickListener(this);
            descriptionLayout.setOnClickListener(this);


            // The badge is attached to firstAudioLayout, so it appears only where that layout is
            // visible, with a 10dp horizontal margin.
            badgeView = new BadgeView(context, firstAudioLayout);
            badgeView.setBadgePosition(7);
            badgeView.setBadgeMargin(ToastUtil.dip2px(getContext(), 10.0F), 0);
            badgeView.setMyBackgroundDrawble(getResources().getDrawable(R.drawable.badge_view_rect_red_bgc));
            badgeView.setTextSize(12);
            badgeView.setText("new");


            // Gender is read once here; a value matching neither constant keeps the icon and text
            // colour from the layout file.
            if (UserBasic.GENDER_MALE == JuziApplication.getGender()) {
                playIcon.setImageResource(R.drawable.btn_personal_voice_signature_male);
                durationText.setTextColor(getResources().getColor(R.color.maleBackColor));

            } else if (UserBasic.GENDER_FEMAL == JuziApplication.getGender()) {
                playIcon.setImageResource(R.drawable.btn_personal_voice_signature_female);
                durationText.setTextColor(getResources().getColor(R.color.femaleBackColor));
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (!canUse) {
            ToastUtil.showToast(getResources().getString(R.string.toast_can_not_use_audio));

            return;
        }
        // Every view id falls to default, so all three listened layouts behave the same.
        switch (v.getId()) {
            default:

                if (clickListener != null) {
                    clickListener.onClick(v);

                }

                break;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;

        // STATE_RECORDING changes no visibility, so the layouts stay as the previous state left
        // them; unknown values only update the field.
        if (state == STATE_IDLE) {
            firstAudioLayout.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.VISIBLE);

        } else if (state == STATE_RECORDING) {


        } else if (state == STATE_PLAYBACK) {
            firstAudioLayout.setVisibility(View.VISIBLE);
            descriptionLayout.setVisibility(View.GONE);

        }
    }

    /**
     * 注册点击事件处理
     *
     * @param l
     */
    public void setOnclickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * 设置播放的进度，格式是整数
     *
     * @param progress
     */
    public void setProgress(double progress) {

        // Fraction of the clip: audioLength 20 and progress 0.25 shows 5'', truncated toward zero.
        showDuration((int) (audioLength * progress));


    }

    /**
     * 设置播放的图标
     */
    public void setPlayIcon(int resource) {
        // This sets the background, whereas showPlayingIcon and showIdleIcon set the image source,
        // so neither call undoes the other.
        playIcon.setBackgroundResource(resource);

    }

    /**
     * 设置音频的长度
     *
     * @param audioLength
     */
    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
        showDuration(this.audioLength);
    }

    private void showDuration(int duration) {
        durationText.setText(String.format("%d''", duration));
    }

    /**
     * 设置录音控件是否能使用
     *
     * @param value
     */
    public void setCanUse(boolean value) {
        // Disabling greys the recorder layout and forces STATE_PLAYBACK. Enabling again only
        // clears the flag and restores neither the background nor the state.
        canUse = value;
        if (!canUse) {

            recorderLayout.setBackgroundResource(R.color.gray_disable_background);
            setState(AudioRecorderItem.STATE_PLAYBACK);
        }
    }

    public void showBadge(boolean visible) {
        if (visible) {
            badgeView.show();

        } else {

            // Hidden by setting visibility directly; show() makes it visible again.
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the stop image for the current gender; the duration text is left as setProgress last
     * set it.
     */
    public void showPlayingIcon() {
        if (UserBasic.GENDER_MALE == JuziApplication.getGender()) {
            playIcon.setImageResource(R.drawable.btn_personal_voice_stop_male);

        } else if (UserBasic.GENDER_FEMAL == JuziApplication.getGender()) {
            playIcon.setImageResource(R.drawable.btn_personal_voice_stop_female);
        }
    }

    public void showIdleIcon() {
        if (UserBasic.GENDER_MALE == JuziApplication.getGender()) {
            playIcon.setImageResource(R.drawable.btn_personal_voice_signature_male);

        } else if (UserBasic.GENDER_FEMAL == JuziApplication.getGender()) {
            playIcon.setImageResource(R.drawable.btn_personal_voice_signature_female);
        }

        // Going back to idle also restores the full clip length over any progress value shown.
        showDuration(this.audioLength);

    }
}
