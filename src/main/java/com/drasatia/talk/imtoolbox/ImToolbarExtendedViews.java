/*
 * Binds the child views of an extended chat toolbar layout once, from a root view passed to the
 * constructor, and hands them out through getters so other code can attach listeners and toggle
 * visibility. The lookups run eagerly in the constructor, so the root must already contain the
 * inflated layout. updateVoiceButton is the only behaviour here: it switches the voice area and
 * its hint between a pressed state and an idle state. The message field also gets the
 * application's shared typeface during binding.
 */
package com.drasatia.talk.imtoolbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.widget.PagerSlidingTabStrip;

public class ImToolbarExtendedViews {

	/**
	 * Every view field is assigned only in initViews. A field stays null if its id is absent from
	 * the root, and getters hand that null back unchanged.
	 */
	private ViewGroup toolbar;

	private ViewGroup toolBarFriend;

	private ViewGroup toolBarNotFriend;

	private ImageView functionCallButton;

	private ImageView functionCameraButton;

	private ImageView functionPicButton;

	private ImageView functionPresentButton;

    private ImageView functionHongbaoButton;

	private FrameLayout modeControlBar;

	private ImageView voiceModeButton;

	private ImageView keyboardModeButton;

	private FrameLayout modeShowBar;

	private ViewGroup keyboardArea;
    private ViewGroup voiceArea;

    private TextView voiceHintText;

	private EditText messageEdit;

	private ImageView emotionsButton;

    private ViewGroup layoutFacePage;

	private ViewPager facePager;

    private ImageButton faceGoStoreButton;

	private PagerSlidingTabStrip faceTabs;

	private ViewGroup applyCallLayout;

    private ViewGroup emotionTabLayout;

    private Button faceSendButton;

    private ViewGroup chatRoomWaitBar;

    private TextView waitTimeText;

    private ViewGroup applyGroupBar;
    
    private Button applyGroupButton;
    
    private ViewGroup chatRoomWatchBar;
    
    private Button watchButton;
    
    private ViewGroup chatRoomSnatchBar;
    
    private Button snatchButton;
    
    private TextView watchingText;

	private View view;

	/**
	 * Binding happens here rather than lazily, so every getter returns the same instance found at
	 * construction, even if the root's children are later replaced.
	 */
	public ImToolbarExtendedViews(View view) {
		this.view = view;
		initViews();
	}

	/**
	 * Each findViewById result is cast to the field's type. A view with a matching id but another
	 * class throws ClassCastException here rather than later in a getter.
	 */
	private void initViews(){

		this.toolbar = (ViewGroup) view.findViewById(R.id.im_toolbar);

		this.toolBarFriend = (ViewGroup) view.findViewById(R.id.im_tool_bar_friend);

		this.toolBarNotFriend = (ViewGroup) view.findViewById(R.id.im_tool_bar_not_friend);

		this.functionCallButton = (ImageView) view.findViewById(R.id.im_function_call);

		this.functionCameraButton = (ImageView) view.findViewById(R.id.im_function_camera);

		this.functionPicButton = (ImageView) view.findViewById(R.id.im_function_pic);

		this.functionPresentButton = (ImageView) view.findViewById(R.id.im_function_present);

        this.functionHongbaoButton = (ImageView) view.findViewById(R.id.im_function_hongbao);

		this.modeControlBar = (FrameLayout) view.findViewById(R.id.im_bar_mode_control);

		this.voiceModeButton = (ImageView) view.findViewById(R.id.im_btn_mode_voice);

		this.keyboardModeButton = (ImageView) view.findViewById(R.id.im_btn_mode_keyboard);

		this.modeShowBar = (FrameLayout) view.findViewById(R.id.im_bar_mode_show);

		this.keyboardArea = (ViewGroup) view.findViewById(R.id.im_keyboard_area);
        this.voiceArea = (ViewGroup) view.findViewById(R.id.im_voice_area);
        this.voiceHintText = (TextView) view.findViewById(R.id.im_voice_hint);

		this.messageEdit = (EditText) view.findViewById(R.id.im_message_edit);
        // messageEdit is dereferenced immediately, so a root without im_message_edit fails here
        // with a NullPointerException. The font comes from the application singleton, so this text
        // field shares the font held there.
        this.messageEdit.setTypeface(JuziApplication.getInstance().getTypeface());

		this.emotionsButton = (ImageView) view.findViewById(R.id.im_btn_emotions);

		this.facePager = (ViewPager) view.findViewById(R.id.im_face_page);
        this.layoutFacePage = (ViewGroup) view.findViewById(R.id.layout_im_face_page);

		this.applyCallLayout = (ViewGroup) view.findViewById(R.id.im_apply_call);

		this.faceTabs = (PagerSlidingTabStrip) view.findViewById(R.id.im_face_tabs);

        this.faceGoStoreButton = (ImageButton) view.findViewById(R.id.im_face_go_store);

        this.faceSendButton = (Button) view.findViewById(R.id.im_face_tab_send);

        this.emotionTabLayout = (ViewGroup) view.findViewById(R.id.layout_emotion_tab);

        // The wait bar, apply bar, watch bar and snatch bar below are only looked up here. Showing
        // or hiding them is left to callers through the getters.
        this.chatRoomWaitBar = (ViewGroup) view.findViewById(R.id.im_tool_bar_chat_room_wait);

        this.waitTimeText = (TextView) view.findViewById(R.id.tv_wait_time);
        
        this.applyGroupBar = (ViewGroup) view.findViewById(R.id.im_tool_bar_apply_group);
        
        this.applyGroupButton = (Button) view.findViewById(R.id.apply_group_btn);
        
        this.chatRoomWatchBar = (ViewGroup) view.findViewById(R.id.im_tool_bar_chat_room_watch);
        
        this.watchButton = (Button) view.findViewById(R.id.btn_im_tool_bar_watch);
        
        this.chatRoomSnatchBar = (ViewGroup) view.findViewById(R.id.im_tool_bar_chat_room_snatch);
        
        this.snatchButton = (Button) view.findViewById(R.id.btn_snatch);
        
        this.watchingText = (TextView) view.findViewById(R.id.tv_im_tool_bar_watching);
	}

    /**
     * Both branches set the hint text and the compound drawable, and then share one background
     * call. As a result, any sequence of calls leaves the three properties consistent with the
     * last isVoice value. Example: calling with true and then false ends with the selector
     * background, the imFunVoice text and the left icon restored.
     */
    public void updateVoiceButton(Context context, boolean isVoice) {
        Drawable background;
        if (isVoice) {
            background = context.getResources().getDrawable(R.drawable.im_fun_voice_btn_click);
            voiceHintText.setText(context.getString(R.string.imFunVoiceSend));
            // Passing 0 for every position clears any icon, so the pressed state shows text only.
            voiceHintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            background = context.getResources().getDrawable(R.drawable.im_fun_voice_btn_selector);
            voiceHintText.setText(context.getString(R.string.imFunVoice));
            // Only the left slot gets the icon. The other three are cleared.
            voiceHintText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.information_tel_normal, 0, 0, 0);
        }
        // This is applied after the branch so that the drawable chosen above is the one shown on
        // the voice area.
        voiceArea.setBackgroundDrawable(background);
    }

    /**
     * All getters return the bound field directly, with no lookup or null check.
     */
    public Button getFaceSendButton() {
        return faceSendButton;
    }

    public ViewGroup getEmotionTabLayout() {
        return emotionTabLayout;
    }

	public ImageButton getFaceGoStoreButton() {
		return faceGoStoreButton;
	}

    public ViewGroup getFaceLayout() {
        return layoutFacePage;
    }

	public PagerSlidingTabStrip getFaceTabs() {
		return faceTabs;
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

	public ViewGroup getKeyboardArea() {
		return keyboardArea;
	}

	public EditText getMessageEdit() {
		return messageEdit;
	}

	public ImageView getEmotionsButton() {
		return emotionsButton;
	}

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

	public ViewPager getFacePager() {
		return facePager;
	}

    public ImageView getFunctionCallButton() {
        return functionCallButton;
    }

    public ImageView getFunctionCameraButton() {
        return functionCameraButton;
    }

    public ImageView getFunctionPicButton() {
        return functionPicButton;
    }

    public ImageView getFunctionPresentButton() {
        return functionPresentButton;
    }

    public ImageView getFunctionHongbaoButton() {
        return functionHongbaoButton;
    }

    public ViewGroup getVoiceArea() {
        return voiceArea;
    }

    public TextView getVoiceHintText() {
        return voiceHintText;
    }

    public ViewGroup getChatRoomWaitBar() {
        return chatRoomWaitBar;
    }

    public TextView getWaitTimeText() {
        return waitTimeText;
    }
    
    public ViewGroup getApplyGroupBar() {
    	return applyGroupBar;
    }
    
    public Button getApplyGroupButton() {
    	return applyGroupButton;
    }
    
    public ViewGroup getChatRoomWatchBar() {
    	return chatRoomWatchBar;
    }
    
    public Button getWatchButton() {
    	return watchButton;
    }
    
    public ViewGroup getChatRoomSnatchBar() {
    	return chatRoomSnatchBar;
    }
    
    public Button getSnatchButton() {
    	return snatchButton;
    }
    
    public TextView getWatchingText() {
    	return watchingText;
    }
}
