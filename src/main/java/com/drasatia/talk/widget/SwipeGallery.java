/*
 * Gallery that moves one item per fling and intercepts only mostly horizontal drags, leaving
 * vertical ones to its children.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SwipeGallery extends Gallery {
	public SwipeGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SwipeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeGallery(Context context) {
		super(context);
	}

	private float lastX, lastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			// Feeding DOWN and other events to the gallery's own onTouchEvent lets it track the
			// gesture even though these events are not intercepted.
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only when dx exceeds twice dy: dx 30 with dy 10 gives 20 < 30 and is
			// intercepted; dy 15 gives 30 and is not.
			float dx = Math.abs(ev.getX() - lastX);
			float dy = Math.abs(ev.getY() - lastY);

			// 只拦截以横向为主的滑动
			if (dy * 2 >= dx) {
				return false;

			}
			return true;

		default:
			super.onTouchEvent(ev);
			break;
		}

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A rightward fling simulates D-pad left, moving to the previous item, and a leftward one
		// D-pad right, so a fling steps one item instead of scrolling freely.
		if (e2.getX() > e1.getX()) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}

		return false;
	}

}
