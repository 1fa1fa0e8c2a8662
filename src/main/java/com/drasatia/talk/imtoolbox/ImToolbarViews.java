/*
 * Holds the child views of the basic chat toolbar layout, looked up once from a root view in the
 * constructor, and exposes them through getters. It shares several ids with
 * ImToolbarExtendedViews, such as im_toolbar, im_message_edit and the face pager ids. It adds the
 * send and more buttons, the call and keyboard mode bars, and a separate function pager. Nothing
 * here changes the views; callers use the getters to wire behaviour and visibility.
 */
package com.drasatia.talk.imtoolbox;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.widget.PagerSlidingTabStrip;

public class ImToolbarViews {

	private ViewGroup toolbar;

	private ViewGroup toolBarFriend;

	private ViewGroup toolBarNotFriend;

	private FrameLayout modeControlBar;

	private ImageView voiceModeButton;

	private ImageView keyboardModeButton;

	private FrameLayout modeShowBar;

	/**
	 * The call bar container and the callLayout inside it come from two separate ids, so a caller
	 * can address either the whole bar or just the inner row.
	 */
	private ViewGroup modeCallBar;
    private LinearLayout callLayout;

	private ViewGroup keyboardModeBar;

	private EditText messageEdit;

	private ImageView emotionsButton;

	private FrameLayout activeModeBar;

	private ImageView moreButton;

	private ViewGroup toolMoreLayout;

	private ViewPager functionPager;

	private ViewPager facePager;

	private ImageButton faceGoStoreButton;

	private PagerSlidingTabStrip faceTabs;

	private ViewGroup layoutFacePage;

	private ViewGroup applyCallLayout;

    private ViewGroup layoutEmotionTab;

	private View view;

	/**
	 * Lookups run eagerly, so the passed view must already hold the inflated toolbar layout. Each
	 * getter afterwards returns whatever was found at this point.
	 */
	public ImToolbarViews(View view) {
		this.view = view;
		initViews();
	}

	/**
	 * A missing id leaves its field null, which the matching getter then returns. A view whose
	 * class differs from the cast throws ClassCastException during construction.
	 */
	private void initViews(){

		this.toolbar = (ViewGroup) view.findViewById(R.id.im_toolbar);

		this.toolBarFriend = (ViewGroup) view.findViewById(R.id.im_tool_bar_friend);

		this.toolBarNotFriend = (ViewGroup) view.findViewById(R.id.im_tool_bar_not_friend);

		this.modeControlBar = (FrameLayout) view.findViewById(R.id.im_bar_mode_control);

		this.voiceModeButton = (ImageView) view.findViewById(R.id.im_btn_mode_voice);

		this.keyboardModeButton = (ImageView) view.findViewById(R.id.im_btn_mode_keyboard);

		this.modeShowBar = (FrameLayout) view.findViewById(R.id.im_bar_mode_show);

		this.modeCallBar = (ViewGroup) view.findViewById(R.id.im_bar_mode_call);
        this.callLayout = (LinearLayout) view.findViewById(R.id.im_call);

		this.keyboardModeBar = (ViewGroup) view.findViewById(R.id.im_bar_mode_keyboard);

		this.messageEdit = (EditText) view.findViewById(R.id.im_message_edit);
        // This dereferences the result at once, so a root lacking im_message_edit fails
        // construction with a NullPointerException. Otherwise the field receives the
        // application-wide typeface.
        this.messageEdit.setTypeface(JuziApplication.getInstance().getTypeface());

		this.emotionsButton = (ImageView) view.findViewById(R.id.im_btn_emotions);

		this.activeModeBar = (FrameLayout) view.findViewById(R.id.im_bar_mode_active);

		this.moreButton = (ImageView) view.findViewById(R.id.im_btn_more);

		// sendButton is declared further down the class, which Java permits for instance fields
		// used inside methods.
		this.sendButton = (Button) view.findViewById(R.id.im_btn_send);

		this.toolMoreLayout = (ViewGroup) view.findViewById(R.id.im_tool_more);

		// Two distinct pagers are bound here: im_face_page for faces and im_function_page for
		// functions. Callers must pick the right getter because both are ViewPager.
		this.facePager = (ViewPager) view.findViewById(R.id.im_face_page);
        this.layoutFacePage = (ViewGroup) view.findViewById(R.id.layout_im_face_page);

		this.functionPager = (ViewPager) view.findViewById(R.id.im_function_page);

		this.applyCallLayout = (ViewGroup) view.findViewById(R.id.im_apply_call);

		this.faceTabs = (PagerSlidingTabStrip) view.findViewById(R.id.im_face_tabs);

		this.faceGoStoreButton = (ImageButton) view.findViewById(R.id.im_face_go_store);

        this.layoutEmotionTab = (ViewGroup) view.findViewById(R.id.layout_emotion_tab);
	}

    //加表情相关的layout
    public ViewGroup getEmotionTabLayout() {
        return layoutEmotionTab;
    }

	public ImageButton getFaceGoStoreButton() {
		return faceGoStoreButton;
	}

    //加表情相关的layout
    public ViewGroup getFaceLayout() {
        return layoutFacePage;
    }

	public PagerSlidingTabStrip getFaceTabs() {
		return faceTabs;
	}

	/**
	 * Assigned in initViews like the other fields, despite being declared after that method.
	 */
	private Button sendButton;

	public Button getSendButton() {
		return sendButton;
	}

	public FrameLayout getModeControlBar() {
		return modeControlBar;
	}

	public ImageView getVoiceModeButton() {
		return voiceModeButton;
	}

	public ImageView getKeyboardModeButton() {
		return keyboardModeButton;
	}

	public FrameLayout getModeShowBar() {
		return modeShowBar;
	}

	public ViewGroup getModeCallBar() {
		return modeCallBar;
	}

    public LinearLayout getCallLayout() {
        return callLayout;
    }

	public ViewGroup getKeyboardModeBar() {
		return keyboardModeBar;
	}

	public EditText getMessageEdit() {
		return messageEdit;
	}

	public ImageView getEmotionsButton() {
		return emotionsButton;
	}

	public FrameLayout getActiveModeBar() {
		return activeModeBar;
	}

	public ImageView getMoreButton() {
		return moreButton;
	}

	/**
	 * All getters simply return the field bound at construction.
	 */
	public ViewGroup getToolbar() {
		return toolbar;
	}

	public ViewGroup getToolBarFriend() {
		return toolBarFriend;
	}

	public ViewGroup getToolBarNotFriend() {
		return toolBarNotFriend;
	}

	public ViewGroup getApplyCallLayout() {
		return applyCallLayout;
	}

	public ViewGroup getToolMoreLayout() {
		return toolMoreLayout;
	}

	public ViewPager getFacePager() {
		return facePager;
	}

	public ViewPager getFunctionPager() {
		return functionPager;
	}
}
