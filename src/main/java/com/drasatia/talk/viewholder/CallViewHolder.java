/*
 * Gives a call screen lazy, cached access to its many child views and plays slide-up entrance
 * animations for the control area and two buttons. Each getter finds its view by id on first call
 * and keeps it. The animation methods reach their targets through those getters, so animating also
 * triggers the lookups. The truth-or-dare sub-holder is built eagerly in the constructor over the
 * same root view. Animators are created once and reused, so every later call replays the same
 * slide from translationY 500 to 0.
 */
package com.drasatia.talk.viewholder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;

public class CallViewHolder extends BaseViewHolder {
    private ViewGroup controlArea;
    private ViewGroup userInfoArea;
    private ImageView callHeader;
    private ViewGroup userArea;
    private ViewGroup normalCallBg;
    private ImageView randomCallBg;
    private View normalCallHeader;
    private View femaleArea;
    private ImageView femaleHeader;
    private View maleArea;
    private ImageView maleHeader;
    private View truthOrDareArea;
    private TextView genderAge;
    private TextView nickName;
    private View horoscopeTag;
    private TextView horoscope;
    private TextView tag1;
    private TextView tag2;
    private TextView tag3;
    private TextView address;
    private ImageView pullUp;
    private Chronometer chronometer;
    private TextView callStatus;
    private TextView hangUp;
    private TextView giftRandom;
    private TextView truthRandom;
    private TextView truth;
    private TextView microOrSpeaker;
    private TextView refuse;
    private TextView agree;
    private TextView mute;
    private TextView gift;
    private ImageView backgroundBlur;
    private View callingControl;
    private View onCallControl;
    private View randomCallControl;
    private TextView randomMakeFriend;
    private TextView randomChange;
    private TextView randomMute;
    private TextView randomTopic;
    private ViewGroup randomMatchControl;
    private ImageView randomMatchQuit;
    private Button randomMatchReport;
    private TextView randomVoiceLevel;
    /**
     * Assigned only in the constructor, so it is non-null for the holder's whole life and searches
     * the same root view as this holder.
     */
    private TruthOrDareHolder controlHolder;
	/**
	 * Created on the first animateButtonsIn call and bound to the view getMicroOrSpeaker returned
	 * then; later calls reuse it.
	 */
	private ValueAnimator micAnimator;
	/**
	 * Created on the first animateButtonsIn call and bound to the view getTruth returned then.
	 */
	private ValueAnimator truthAnimator;

	/**
	 * Created on the first animateControlArea call and bound to the control area found at that
	 * time.
	 */
	private ValueAnimator controlAreaAnimator;

    public CallViewHolder(View itemView) {
        super(itemView);
        // Built here rather than lazily, so getControlHolder never has to check for null.
        controlHolder = new TruthOrDareHolder(itemView);
    }

    /**
     * Cast to ViewGroup. The first animateControlArea call captures whatever this returns as its
     * animation target.
     */
    public ViewGroup getControlArea() {
        if (controlArea == null)
            controlArea = (ViewGroup) itemView.findViewById(R.id.call_control_area);
        return controlArea;
    }

	/**
	 * Slides the control area into place over 300 ms. With the default accelerate-decelerate
	 * timing, translationY is 500 at 0 ms, 250 at 150 ms and 0 at 300 ms. Because the animator is
	 * reused, every call replays the same path from 500.
	 */
	public void animateControlArea(){
		if(controlAreaAnimator==null){
			// ObjectAnimator drives translationY through the view's setter by property name. A
			// start value of 500 puts the area 500 px below its laid-out position.
			controlAreaAnimator = ObjectAnimator.ofFloat(getControlArea(), "translationY", 500f, 0f);
			controlAreaAnimator.setDuration(300);
		}
		controlAreaAnimator.start();
	}
    /**
     * Builds each animator independently on first need and then starts both in a row, so the truth
     * and mic buttons rise together over the same 300 ms from translationY 500 to 0.
     */
    public void animateButtonsIn() {
        if (truthAnimator == null) {
            truthAnimator = ObjectAnimator.ofFloat(getTruth(), "translationY", 500f, 0f);
            truthAnimator.setDuration(300);
        }
        if (micAnimator == null) {
            micAnimator = ObjectAnimator.ofFloat(getMicroOrSpeaker(), "translationY", 500f, 0f);
            micAnimator.setDuration(300);
        }
        // Both starts run in the same frame, so neither button leads the other.
        truthAnimator.start();
		micAnimator.start();
    }

    /**
     * The random-match getters below follow the same pattern: they search once and cache, and
     * return null if the current layout lacks the id.
     */
    public TextView getRandomVoiceLevel() {
        if (randomVoiceLevel == null)
            randomVoiceLevel = (TextView) itemView.findViewById(R.id.random_voice_level);
        return randomVoiceLevel;
    }

    public ViewGroup getRandomMatchControl() {
        if (randomMatchControl == null)
            randomMatchControl = (ViewGroup) itemView.findViewById(R.id.call_random_match_control);
        return randomMatchControl;
    }

    public ImageView getRandomMatchQuit() {
        if (randomMatchQuit == null)
            randomMatchQuit = (ImageView) itemView.findViewById(R.id.call_random_match_quit);
        return randomMatchQuit;
    }

    public Button getRandomMatchReport() {
        if (randomMatchReport == null)
            randomMatchReport = (Button) itemView.findViewById(R.id.call_random_match_report);
        return randomMatchReport;
    }

    /**
     * Returned as a plain View with no cast, so any widget type may carry this id. The same holds
     * for the calling and on-call control areas.
     */
    public View getRandomCallControl() {
        if (randomCallControl == null)
            randomCallControl = itemView.findViewById(R.id.call_random_call_control);
        return randomCallControl;
    }

    public TextView getRandomChange() {
        if (randomChange == null)
            randomChange = (TextView) itemView.findViewById(R.id.call_random_change);
        return randomChange;
    }

    public TextView getRandomMakeFriend() {
        if (randomMakeFriend == null)
            randomMakeFriend = (TextView) itemView.findViewById(R.id.call_random_mk_frend);
        return randomMakeFriend;
    }

    public TextView getRandomMute() {
        if (randomMute == null)
            randomMute = (TextView) itemView.findViewById(R.id.call_random_mute);
        return randomMute;
    }

    /**
     * This area, the on-call area and the random-call area are separate views. Switching between
     * them is left to callers, which show or hide each one.
     */
    public View getCallingControl() {
        if (callingControl == null)
            callingControl = itemView.findViewById(R.id.call_calling_control);
        return callingControl;
    }

    public View getOnCallControl() {
        if (onCallControl == null)
            onCallControl = itemView.findViewById(R.id.call_on_call_control);
        return onCallControl;
    }

    /**
     * Cast to ImageView, so the id must belong to an image view or the first call throws
     * ClassCastException.
     */
    public ImageView getBackgroundBlur() {
        if (backgroundBlur == null)
            backgroundBlur = (ImageView) itemView.findViewById(R.id.call_back_ground_blur);
        return backgroundBlur;
    }

    public TextView getCallStatus() {
        if (callStatus == null)
            callStatus = (TextView) itemView.findViewById(R.id.call_status);
        return callStatus;
    }

    public ImageView getCallHeader() {
        if (callHeader == null)
            callHeader = (ImageView) itemView.findViewById(R.id.call_header);
        return callHeader;
    }

    public TextView getGenderAge() {
        if (genderAge == null)
            genderAge = (TextView) itemView.findViewById(R.id.call_gender_age);
        return genderAge;
    }

    public TextView getNickName() {
        if (nickName == null)
            nickName = (TextView) itemView.findViewById(R.id.call_nick_name);
        return nickName;
    }

    public TextView getAddress() {
        if (address == null)
            address = (TextView) itemView.findViewById(R.id.call_address);
        return address;
    }

    public ImageView getPullUp() {
        if (pullUp == null)
            pullUp = (ImageView) itemView.findViewById(R.id.call_pull_up);
        return pullUp;
    }

    public TextView getHangUp() {
        if (hangUp == null)
            hangUp = (TextView) itemView.findViewById(R.id.call_hang_up);
        return hangUp;
    }

    /**
     * Also the target of truthAnimator. That animator keeps animating the instance found on its
     * first use even if this field held another view later.
     */
    public TextView getTruth() {
        if (truth == null)
            truth = (TextView) itemView.findViewById(R.id.call_truth);
        return truth;
    }

    /**
     * Also the target of micAnimator, which keeps the instance found when the buttons were first
     * animated.
     */
    public TextView getMicroOrSpeaker() {
        if (microOrSpeaker == null)
            microOrSpeaker = (TextView) itemView.findViewById(R.id.call_micro_or_speaker);
        return microOrSpeaker;
    }

    public TextView getRefuse() {
        if (refuse == null)
            refuse = (TextView) itemView.findViewById(R.id.call_refuse);
        return refuse;
    }

    public TextView getAgree() {
        if (agree == null)
            agree = (TextView) itemView.findViewById(R.id.call_agree);
        return agree;
    }

    public TextView getMute() {
        if (mute == null)
            mute = (TextView) itemView.findViewById(R.id.call_mute);
        return mute;
    }

    public TextView getGift() {
        if (gift == null)
            gift = (TextView) itemView.findViewById(R.id.call_gift);
        return gift;
    }

    /**
     * Cast to Chronometer; starting, stopping and setting the base time are left to callers.
     */
    public Chronometer getChronometer() {
        if (chronometer == null)
            chronometer = (Chronometer) itemView.findViewById(R.id.call_chronometer);
        return chronometer;
    }

    public View getTruthOrDareArea() {
        if (truthOrDareArea == null)
            truthOrDareArea = itemView.findViewById(R.id.call_truth_or_dare_area);
        return truthOrDareArea;
    }

    public View getHoroscopeTag() {
        if (horoscopeTag == null)
            horoscopeTag = itemView.findViewById(R.id.random_call_horoscope_tag);
        return horoscopeTag;
    }

    public TextView getHoroscope() {
        if (horoscope == null)
            horoscope = (TextView) itemView.findViewById(R.id.random_call_horoscope);
        return horoscope;
    }

    /**
     * The three tag views are found separately. Nothing in this holder clears them, so a caller
     * filling fewer than three must reset the rest itself on a reused screen.
     */
    public TextView getTag1() {
        if (tag1 == null)
            tag1 = (TextView) itemView.findViewById(R.id.random_call_tag_1);
        return tag1;
    }

    public TextView getTag2() {
        if (tag2 == null)
            tag2 = (TextView) itemView.findViewById(R.id.random_call_tag_2);
        return tag2;
    }

    public TextView getTag3() {
        if (tag3 == null)
            tag3 = (TextView) itemView.findViewById(R.id.random_call_tag_3);
        return tag3;
    }

    /**
     * Returns the sub-holder built in the constructor, the same instance on every call.
     */
    public TruthOrDareHolder getControlHolder() {
        return controlHolder;
    }

    /**
     * The female and male areas are plain Views, and their header images come from separate
     * getters searched from the same root.
     */
    public View getFemaleArea() {
        if (femaleArea == null)
            femaleArea = itemView.findViewById(R.id.random_call_female_area);
        return femaleArea;
    }

    public ImageView getFemaleHeader() {
        if (femaleHeader == null)
            femaleHeader = (ImageView) itemView.findViewById(R.id.random_call_female_header);
        return femaleHeader;
    }

    public View getMaleArea() {
        if (maleArea == null)
            maleArea = itemView.findViewById(R.id.random_call_male_area);
        return maleArea;
    }

    public ImageView getMaleHeader() {
        if (maleHeader == null)
            maleHeader = (ImageView) itemView.findViewById(R.id.random_call_male_header);
        return maleHeader;
    }

    /**
     * The normal-call header is an untyped View and the normal background is a ViewGroup, while
     * the random-call background is an ImageView. Each is cast to the type its getter returns.
     */
    public View getNormalCallHeader() {
        if (normalCallHeader == null)
            normalCallHeader = itemView.findViewById(R.id.normal_call_header);
        return normalCallHeader;
    }

    public ViewGroup getNormalCallBg() {
        if (normalCallBg == null)
            normalCallBg = (ViewGroup) itemView.findViewById(R.id.normal_call_bg);
        return normalCallBg;
    }

    public ImageView getRandomCallBg() {
        if (randomCallBg == null)
            randomCallBg = (ImageView) itemView.findViewById(R.id.random_call_bg);
        return randomCallBg;
    }

    /**
     * Cast to ViewGroup, like the user-info area below; both are searched from the root, not from
     * inside each other.
     */
    public ViewGroup getUserArea() {
        if (userArea == null)
            userArea = (ViewGroup) itemView.findViewById(R.id.call_user_area);
        return userArea;
    }

    public TextView getRandomTopic() {
        if (randomTopic == null)
            randomTopic = (TextView) itemView.findViewById(R.id.random_call_topic);
        return randomTopic;
    }

    public ViewGroup getUserInfoArea() {
        if (userInfoArea == null)
            userInfoArea = (ViewGroup) itemView.findViewById(R.id.call_user_info_area);
        return userInfoArea;
    }

    /**
     * 随机聊天，给他点礼物按钮
     */
    public TextView getGiftRandom() {
        // Same lazy search and cache as the other getters, written with braces.
        if (giftRandom == null) {
            giftRandom = (TextView) itemView.findViewById(R.id.call_gift_random);
        }
        return giftRandom;
    }

    /**
     * 随机聊天，真心话/大冒险
     */
    public TextView getTruthRandom() {
        // Cached like the others; the id differs from the one getTruth uses, so the random and
        // normal truth buttons are separate views.
        if (truthRandom == null) {
            truthRandom = (TextView) itemView.findViewById(R.id.call_truth_random);
        }
        return truthRandom;
    }
}
