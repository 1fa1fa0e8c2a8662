/*
 * Draws a 20-bar spectrum meter from Visualizer FFT captures. onLayout scales stroke, bar width
 * and gaps against a 480 by 160 reference. Each capture converts FFT bytes into magnitudes,
 * updates per-bar peak-hold levels and requests a redraw. onDraw stacks horizontal segments for
 * each level. Only setVisualizer with a non-null visualizer registers this listener and sets
 * scaleDivisor, so captures begin after that call.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.view.View;

public class VisualizerView extends View implements Visualizer.OnDataCaptureListener {

	private static final int REF_WIDTH = 480;
	private static final int REF_HEIGHT = 160;
	private static final int REF_GAP = 14;
	private static final int REF_STROKE = 6;

	protected static final int MAX_BARS = 20;
	protected static final int DEFAULT_MARGIN = 13;

	private int leftPadding = 0;
	private int segmentHeight = 0;
	private int scaleDivisor = 0;

	private float strokeWidth = 0;
	private float barWidth = 0;

	protected Visualizer visualizer = null;
	protected Paint paint = null;
	protected byte[] levels = new byte[MAX_BARS];

	boolean captureEnabled = true;

	public VisualizerView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffd60d25);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int w = right - left;
		int h = bottom - top;

		// For a 480 by 160 view this gives a stroke of 6, bar width 14, left padding (480 - 280) /
		// 21 truncated to 9, and a segment height of 10.
		strokeWidth = (float) h / (float) REF_HEIGHT * (float) REF_STROKE;
		barWidth = (float) w / (float) REF_WIDTH * (float) REF_GAP;
		leftPadding = (int) ((w - MAX_BARS * barWidth) / (MAX_BARS + 1));
		segmentHeight = h / 15;
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Negative levels are drawn as empty; segment i lies at height minus (i + 1) segment heights,
	 * stacking upward from the bottom.
	 */
	protected void drawBar(Canvas canvas, float x, byte level) {
		if (level < 0) level = 0;
		for (int i = 0; i < level; i++) {
			float y = getHeight() - i * segmentHeight - segmentHeight;
            canvas.drawLine(x, y, x+barWidth, y, paint);
		}
	}

	@Override
	public void onDraw(Canvas c) {
		for (int i = 0; i < MAX_BARS; i++) {
			// Bars start after one padding gap plus half the stroke and advance by one bar width
			// plus one gap each.
			float startX = leftPadding + strokeWidth / 2 + i * (leftPadding + barWidth);
            drawBar(c, startX, levels[i]);
		}
	}

	public void setVisualizer(Visualizer visualizer) {
		if (visualizer != null) {
			if (!visualizer.getEnabled()) {
				visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			}
			// With 20 bars the divisor is 9.
			scaleDivisor = (MAX_BARS / 2) - 1;
			// Captures arrive at half the maximum rate, with FFT data only and no waveform.
			visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
		} else {
			// Passing null disables and releases the previously held visualizer.
			if (this.visualizer != null) {
				this.visualizer.setEnabled(false);
				this.visualizer.release();
			}
		}
		this.visualizer = visualizer;
	}

	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] fftBytes, int samplingRate) {
		// Each later real and imaginary pair becomes one magnitude, so n bytes give n / 2 + 1
		// entries.
		byte[] model = new byte[(fftBytes.length / 2) + 1];
		if (captureEnabled) {
			// DC
			model[0] = (byte) Math.abs(fftBytes[1]);
			int j = 1;

			for (int i = 2; i < fftBytes.length; ) {
				model[j] = (byte) Math.hypot(fftBytes[i], fftBytes[i + 1]);
				i += 2;
				j++;
			}
		} else {
			// With capture disabled the magnitudes are zero, so every bar decays by one segment
			// per capture until empty.
			for (int i = 0; i < MAX_BARS; i++) {
				model[i] = 0;
			}
		}

		for (int i = 0; i < MAX_BARS; i++) {
			// Bar i reads bin 20 - i, reversing the order. A magnitude of 90 over 9 gives 10
			// segments. Bars rise at once to a new peak and fall by one segment per capture.
			byte magnitude = (byte) (Math.abs(model[MAX_BARS - i]) / scaleDivisor);
			if (magnitude > levels[i]) levels[i] = magnitude;
			else if (levels[i] > 0) levels[i]--;
		}
		postInvalidate();
	}

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
	}

	public void setCaptureEnabled(boolean enabled) {
		captureEnabled = enabled;
	}
}
