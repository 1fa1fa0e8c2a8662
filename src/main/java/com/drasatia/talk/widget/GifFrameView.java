/*
 * A frame layout base for animated image items built from a template GifItem. start posts one
 * TickRunnable, which calls renderAll only while the subclass's isRunning returns true. renderAll
 * calls drawItem for indices 0 to template.count minus one, so template must be assigned before
 * start. Item views come from obtainGifView, which reuses detached views held through weak
 * references, and they are positioned above the top edge for subclasses to animate in.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public abstract class GifFrameView extends FrameLayout {

	protected GifItem template;

	protected List<GifItem> items;

	protected abstract void drawItem(int index);

	private Runnable tickTask;

	protected abstract boolean isRunning();

	/**
	 * A new item defaults to a size of 150 and ten empty effect parameter slots.
	 */
	public static class GifItem {
		public static final int DEFAULT_SIZE = 150;
		public Bitmap bitmap;
		public Number[] effectParams;
		public int size;
		public int count;
		public GifItem() {
			size = DEFAULT_SIZE;
			effectParams = new Number[10];
		}
	}

	public GifFrameView(Context context) {
		this(context, null);
	}

	public GifFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The list is wrapped so that each individual add or get is synchronized.
		items = Collections.synchronizedList(new ArrayList<GifItem>());
		tickTask = new TickRunnable(this);
		gifViews = new ArrayList<>(30);
	}
	
	/**
	 * The tick does not repost itself, so each call to start yields at most one render pass.
	 */
	public final void start() {
		this.post(tickTask);
	}
	
	public void onCycleEnd() { }

	public void renderAll() {
		for (int i = 0; i < template.count; i++) {
			drawItem(i);
		}
	}

	public void addItem(GifItem item) {
		items.add(item);
	}

	protected GifImageView createItemView(Context c) {
		GifImageView view = obtainGifView(c);
		view.setImageBitmap(template.bitmap);
		final FrameLayout.LayoutParams params =
				new LayoutParams(template.size, template.size);
		// The negative margin and translation together place the view one item size above the top,
		// for example -150 each for the default size.
		params.topMargin = (-template.size);
		view.setLayoutParams(params);
		view.setTranslationY(-template.size);
		return view;
	}

	protected List<WeakReference<GifImageView>> gifViews;

	// Reuses a cached view that is not attached to a parent, or creates a new one
	protected GifImageView obtainGifView(Context context) {
		// The first slot whose view was collected or has no parent is reused; a new view is
		// appended only when every cached view is attached.
		for (int i = 0; i < gifViews.size(); i++) {
			WeakReference<GifImageView> weakViews = gifViews.get(i);
			// A cleared reference is replaced in place by a fresh view.
			if (weakViews.get() == null) {
				weakViews = new WeakReference<GifImageView>(new GifImageView(context));
				gifViews.set(i, weakViews);
				return weakViews.get();
			}
			if (weakViews.get().getParent() == null) {
				return weakViews.get();
			}
		}

		WeakReference<GifImageView> weakViews = new WeakReference<GifImageView>(new GifImageView(context));
		gifViews.add(weakViews);
		return weakViews.get();
	}
}
