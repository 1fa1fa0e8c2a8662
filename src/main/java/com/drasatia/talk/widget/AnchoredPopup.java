/*
 * Wraps a PopupWindow around a caller-supplied content view and places it next to an anchor view
 * using one of six placement codes. The nested builder collects placement, offsets, background and
 * touch options, and create() passes them to the constructor. The constructor builds the window
 * and measures the content with unspecified specs, so its size is known before the first show.
 * show() records the anchor, reads its screen position and derives window coordinates from the
 * measured content size. A one-shot layout listener re-runs show() after the content is laid out,
 * so a visible popup is repositioned using its final size.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.drasatia.talk.AppManager;

public class AnchoredPopup {
	
	/**
	 * 对准锚的上侧
	 */
	public static final int POS_ABOVE = 0x1;

	/**
	 * 对准锚的左侧
	 */
	public static final int POS_LEFT = 0x2;

	/**
	 * 对准锚的右侧
	 */
	public static final int POS_BELOW = 0x3;

	/**
	 * 对准锚的正下方
	 */
	public static final int POS_DROP_DOWN = 0x4;

	/**
	 * 对准锚的左上方
	 */
	public static final int POS_ABOVE_RIGHT = 0x5;

	/**
	 * 对准锚的左下方
	 */
	public static final int POS_BELOW_RIGHT = 0x6;
	/**
	 * Package-private so the layout listener in this package can check whether it is showing and
	 * dismiss it.
	 */
	PopupWindow popupWindow;
	protected Context context;
	/**
	 * Set only by show(). The layout listener re-shows at this anchor, so it stays null until the
	 * first show.
	 */
	protected View anchorView;
	protected View contentView;
	protected int offsetX;
	protected int offsetY;
	protected int padding;
	protected int backgroundResId;
	protected boolean outsideTouchable;
	/**
	 * Expected to be one of the POS_ constants. Any other value matches no case in show(), so
	 * nothing is displayed.
	 */
	protected int position;

	public AnchoredPopup(PopupBuilder builder, Context context) {
		this.context = context;
		this.position = builder.position;
		this.offsetX = builder.offsetX;
		this.offsetY = builder.offsetY;
		this.backgroundResId = builder.backgroundResId;
		this.padding = builder.padding;
		this.outsideTouchable = builder.outsideTouchable;
		this.contentView = builder.contentView;
		
		// The builder's content view must be set before this point, because initPopup measures it
		// and attaches a listener to it.
		initPopup();
	}

	private void initPopup() {
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Measuring with UNSPECIFIED lets the content report its natural size before any layout
		// pass. Without it, getContentWidth/Height would return 0 and the placements that subtract
		// the content size would overlap the anchor.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		contentView.measure(w, h);

		ViewTreeObserver vto = contentView.getViewTreeObserver();
		// The listener removes itself after its first callback, so only the first layout can
		// trigger a re-show.
		vto.addOnGlobalLayoutListener(new AnchoredPopupLayoutListener(this));

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(outsideTouchable);

		// A resource id of 0 means no background drawable is applied.
		if (backgroundResId != 0) {
			popupWindow.setBackgroundDrawable(context.getResources()
					.getDrawable(backgroundResId));
		}
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	final int getContentHeight() {
		return contentView.getMeasuredHeight();
	}

	final int getContentWidth() {
		return contentView.getMeasuredWidth();
	}

	public void show(View anchor) {
		this.anchorView = anchor;
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		AppManager.log('i', "popup window", "location[0]-->" + location[0]
				+ "  location[1]-->" + location[1]);
		AppManager.log('i', "popup window", "getWidth()-->"
				+ getContentWidth() + "  getHeight()-->" + getContentHeight());
		switch (position) {
		case POS_ABOVE:
			// Popup sits above the anchor. Example: anchor at (100, 500), content 200x80, offsets
			// (10, 5) gives x = 110 and y = 500 - 80 - 5 = 415. The popup's bottom edge then lies
			// 5 px above the anchor's top.
			int x = location[0] + offsetX;
			int y = location[1] - getContentHeight() - offsetY;
			AppManager.log('i', "popup window", "x-->" + x + "  y-->" + y);
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

			break;
		case POS_LEFT:
			// The popup's right edge meets the anchor's left edge minus offsetX, and its top is
			// aligned with the anchor's top plus offsetY.
			x = location[0] - getContentWidth() - offsetX;
			y = location[1] + offsetY;
			AppManager.log('i', "popup window", "x-->" + x + "  y-->" + y);
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
			break;
		case POS_BELOW:
			// Places the popup to the right of the anchor. Its left edge starts at the anchor's
			// right edge plus offsetX, and its top is aligned with the anchor's top.
			x = location[0] + anchor.getWidth() + offsetX;
			y = location[1] + offsetY;
			AppManager.log('i', "popup window", "x-->" + x + "  y-->" + y);
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
			break;
		case POS_DROP_DOWN:
			// Drop-down positioning is left to PopupWindow, which puts the window below the
			// anchor's bottom-left corner shifted by the offsets.
			popupWindow.showAsDropDown(anchor, offsetX, offsetY);
			break;
		case POS_ABOVE_RIGHT:
			// Up and to the left: the popup's right edge is offsetX left of the anchor, and its
			// bottom edge is offsetY above the anchor.
			x = location[0] - getContentWidth() - offsetX;
			y = location[1] - getContentHeight() - offsetY;
			AppManager.log('i', "popup window", "x-->" + x + "  y-->" + y);
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

			break;
		case POS_BELOW_RIGHT:
			// To the left of the anchor, with the popup's top starting offsetY below the anchor's
			// bottom edge.
			x = location[0] - getContentWidth() - offsetX;
			y = location[1] + anchor.getHeight() + offsetY;
			AppManager.log('i', "popup window", "x-->" + x + "  y-->" + y);
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		}
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			popupWindow.dismiss();
		}
	}

	public static class PopupBuilder {
		/**
		 * Defaults apply when a setter is never called: drop-down placement, no offsets, no
		 * background, and dismissal on outside touch.
		 */
		private int position = AnchoredPopup.POS_DROP_DOWN;
		private int offsetX = 0;
		private int offsetY = 0;
		private int backgroundResId = 0;
		private int padding = 0;
		private boolean outsideTouchable = true;
		private View contentView = null;

		public PopupBuilder setPosition(int position) {
			this.position = position;
			return this;
		}

		public PopupBuilder setOffset(int offsetX, int offsetY) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			return this;
		}

		public PopupBuilder setBackground(int backgroundResId) {
			this.backgroundResId = backgroundResId;
			return this;
		}

		public PopupBuilder setPadding(int padding) {
			this.padding = padding;
			return this;
		}

		public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
			this.outsideTouchable = outsideTouchable;
			return this;
		}

		public AnchoredPopup create(Context context) {
			return new AnchoredPopup(this, context);
		}

		public PopupBuilder setContentView(View content) {
			this.contentView = content;
			return this;
		}
	}
}
