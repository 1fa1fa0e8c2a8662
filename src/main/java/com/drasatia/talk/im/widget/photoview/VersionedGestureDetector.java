/*
 * Turns raw MotionEvents into drag, fling and scale callbacks on an OnGestureListener. create
 * picks a detector by SDK level: BaseGestureDetector below Eclair, MultiPointerGestureDetector
 * from Eclair, and ScaleDragGestureDetector from Froyo. Each subclass does its own work in
 * onTouchEvent, then calls super, so the base drag and fling logic runs last on every event. The
 * multi-pointer layer feeds that logic the coordinates of one active finger. Only create assigns
 * listener, so detectors built any other way have no listener.
 */
package com.drasatia.talk.im.widget.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class VersionedGestureDetector {
	static final String LOG_TAG = "VersionedGestureDetector";
	OnGestureListener listener;

	@TargetApi(5)
	private static class MultiPointerGestureDetector extends
			BaseGestureDetector {
		private static final int INVALID_POINTER_ID = -1;
		/**
		 * A value of -1 means no finger is being tracked, as after UP or CANCEL.
		 */
		private int activePointerId = -1;
		private int activePointerIndex = 0;

		public MultiPointerGestureDetector(Context context) {
			super(context);
		}

		@Override
		float getPrimaryX(MotionEvent ev) {
			try {
				// Uses the tracked finger's coordinates and falls back to the first pointer when
				// activePointerIndex cannot be used, for example when it is -1.
				return ev.getX(activePointerIndex);
			} catch (Exception e) {
				return ev.getX();
			}
		}

		@Override
		float getPrimaryY(MotionEvent ev) {
			try {
				return ev.getY(activePointerIndex);
			} catch (Exception e) {
				return ev.getY();
			}
		}

		public boolean onTouchEvent(MotionEvent ev) {
			int pointerIndex;
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = ev.getPointerId(0);
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activePointerId = INVALID_POINTER_ID;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// The active pointer went up: continue tracking the other one
				pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// Only two fingers are considered. lastX and lastY move to the remaining
					// finger, so the next move's delta does not jump.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = ev.getPointerId(newPointerIndex);
					lastX = ev.getX(newPointerIndex);
					lastY = ev.getY(newPointerIndex);
				}
				break;
			}

			// The index is recomputed after each event, so getPrimaryX reads the current finger.
			// With no active pointer, it looks up pointer id 0.
			activePointerIndex = ev
					.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId
							: 0);
			return super.onTouchEvent(ev);
		}

	}

	@TargetApi(8)
	private static class ScaleDragGestureDetector extends
			MultiPointerGestureDetector {

		private final ScaleGestureDetector scaleDetector;

		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();

				// A NaN or infinite factor is not passed on. Returning false makes
				// ScaleGestureDetector keep accumulating movement until a usable event is handled.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
					return false;

				listener.onScale(scaleFactor, detector.getFocusX(),
						detector.getFocusY());
				return true;
			}

			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Returning true lets every scale gesture start.
				return true;
			}

			public void onScaleEnd(ScaleGestureDetector detector) {
			}

		};

		public ScaleDragGestureDetector(Context context) {
			super(context);
			scaleDetector = new ScaleGestureDetector(context, scaleListener);
		}

		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees each event before the drag logic, so a pinch can produce
			// both scale and drag callbacks.
			scaleDetector.onTouchEvent(ev);
			return super.onTouchEvent(ev);
		}
	}

	private static class BaseGestureDetector extends VersionedGestureDetector {

		boolean isDragging;
		float lastX;
		float lastY;
		/**
		 * Both values are scaled to the screen: the slop in pixels, the fling minimum in pixels
		 * per second.
		 */
		final float touchSlop;
		final float minFlingVelocity;
		private VelocityTracker velocityTracker;

		public BaseGestureDetector(Context context) {
			final ViewConfiguration configuration = ViewConfiguration
					.get(context);
			minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			touchSlop = configuration.getScaledTouchSlop();
		}

		float getPrimaryX(MotionEvent ev) {
			return ev.getX();
		}

		float getPrimaryY(MotionEvent ev) {
			return ev.getY();
		}

		public boolean isScaling() {
			return false;
		}

		public boolean onTouchEvent(MotionEvent ev) {
			// getAction is compared unmasked, so only the plain single-pointer codes match here;
			// pointer down and up events fall through.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
				lastX = getPrimaryX(ev);
				lastY = getPrimaryY(ev);
				isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				final float x = getPrimaryX(ev);
				final float y = getPrimaryY(ev);
				final float dx = x - lastX;
				final float dy = y - lastY;

				// Until a drag starts, lastX and lastY stay at the down point, so distance is
				// measured from there. With a slop of 8, dx 6 and dy 6 give about 8.49, which
				// starts the drag. After that, the deltas are per move.
				if (!isDragging) {
					isDragging = Math
							.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
				}

				if (isDragging) {
					listener.onDrag(dx, dy);
					lastX = x;
					lastY = y;

					// The tracker is fed only while dragging, so the fling velocity reflects the
					// drag alone.
					if (velocityTracker != null) {
						velocityTracker.addMovement(ev);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isDragging) {
					if (velocityTracker != null) {
						lastX = getPrimaryX(ev);
						lastY = getPrimaryY(ev);
						velocityTracker.addMovement(ev);
						// A unit of 1000 gives pixels per second, matching minFlingVelocity. With
						// vX of -1200, vY of 300 and a minimum of 50, onFling gets 1200 and -300,
						// with the signs flipped.
						velocityTracker.computeCurrentVelocity(1000);
						final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
								.getYVelocity();
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
							listener.onFling(lastX, lastY, -vX, -vY);
						}
					}
				}
				// The tracker is recycled on every UP, dragging or not. The next DOWN obtains a
				// fresh one.
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}

			return true;
		}
	}

	// Picks the implementation supported by the running platform version
	public static VersionedGestureDetector create(Context context,
			OnGestureListener listener) {
		int sdkVersion = Build.VERSION.SDK_INT;
		VersionedGestureDetector vgd;
		// Each tier adds a capability: multi-pointer tracking from Eclair, then
		// ScaleGestureDetector from Froyo.
		if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
			vgd = new BaseGestureDetector(context);
		} else if (sdkVersion < Build.VERSION_CODES.FROYO) {
			vgd = new MultiPointerGestureDetector(context);
		} else {
			vgd = new ScaleDragGestureDetector(context);
		}
		vgd.listener = listener;
		return vgd;
	}

	public abstract boolean isScaling();

	public abstract boolean onTouchEvent(MotionEvent ev);

	public static abstract interface OnGestureListener {
		public abstract void onDrag(float dx, float dy);

		public abstract void onFling(float startX, float startY, float velocityX, float velocityY);

		public abstract void onScale(float scaleFactor, float focusX,
				float focusY);
	}
}
