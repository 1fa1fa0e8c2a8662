/*
 * A frame layout that inflates the subclass's layout into itself during construction, then calls
 * initViews and initListeners. getViewRes therefore runs before any subclass field initializers.
 * The view records whether it is attached to a window and maps voice-recording callbacks onto a
 * small integer state from the nested State constants.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.drasatia.talk.callback.VoiceRecordListener;

public abstract class BaseStateView extends FrameLayout implements VoiceRecordListener {

	class State {
		static final int IDLE = 0;
		static final int READY = 1;
		static final int LOADING = 2;
		static final int PLAYING = 3;
		static final int PAUSED = 4;
		static final int FINISHED = 5;
	}

	protected View contentView;

	/**
	 * FINISHED, set by onRecordError, sticks through the prepared, stopped and cancelled
	 * callbacks; only onRecordStart or onRecordFinished replace it.
	 */
	protected int state;
	protected int fromState;
	protected int toState;
	protected final Object lock = new Object();
	protected boolean attached;

	protected Context context;

	public BaseStateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int layoutId = getViewRes();
		contentView = LayoutInflater.from(context).inflate(layoutId, this);

		this.context = context;
		initViews();
		initListeners();
	}

	public abstract void initViews();
	public abstract void initListeners();
	public abstract @LayoutRes int getViewRes();

	@Override
	protected void onAttachedToWindow() {
		attached = true;
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onRecordStart() {
		state = State.READY;
	}

	@Override
	public void onRecordPrepared() {
		// A prepare callback moves to LOADING only from states other than FINISHED and PAUSED, so
		// a paused recording stays paused.
		if (state != State.FINISHED
				&& state != State.PAUSED) {
			state = State.LOADING;
		}
	}

	@Override
	public void onRecordStopped() {
		if (state != State.FINISHED) {
			state = State.PAUSED;
		}
	}

	@Override
	public void onRecordReleased() {
	}

	@Override
	public void onRecordFinished(String audioPath, long recordTime) {
		state = State.PLAYING;
	}

	@Override
	public void onRecordCancelled() {
		if (state != State.FINISHED) {
			state = State.READY;
		}
	}

	@Override
	public void onRecordError(int error) {
		this.state = State.FINISHED;
	}

	@Override
	public void onVolumeChanged(int volume) {
	}
}
