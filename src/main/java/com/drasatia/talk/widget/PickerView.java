/*
 * Draws a vertical wheel of strings with the selected item centred, and each neighbour drawn
 * smaller and fainter the farther it sits from the centre. Dragging moves a shared offset. Once
 * the offset passes half an item spacing, the list is rotated by one element and the offset is
 * shifted back, so selectedIndex stays fixed while the content scrolls through it. On release, a
 * Timer fires a ScrollTask every 10 ms, and the task posts a message to the handler, moving the
 * follow-up work from the timer thread to the handler's thread. The timer is discarded on detach
 * and the task is restarted on reattach.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    public static final String TAG = "PickerView";
    public static final float ITEM_SPACING_RATIO = 2.8f;
    public static final float SCALE_RATIO = 2f;

    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    /**
     * The top byte is zero, but every draw pass calls setAlpha, which replaces it.
     */
    private int textColor = 0x333333;

    /**
     * 数据源
     */
    private List<String> items;

    private int viewWidth;
    private int viewHeight;

    /**
     * 当前选中位置
     */
    private int selectedIndex;

    /**
     * Text画笔
     */
    private Paint paint;

    /**
     * 画笔Y轴偏移值
     */
    float offset = 0;

    /**
     * 上次触摸点的Y坐标
     */
    private float lastTouchY;

    /**
     * 是否进行了View尺寸的测量
     */
    private boolean measured = false;

    private OnSelectListener listener;

    private Timer timer;

    ScrollTask scrollTask;

    /**
     * Created at field initialisation, before the constructor runs, and passed to every
     * ScrollTask.
     */
    Handler handler = new PickerInertiaHandler(this);

    public interface OnSelectListener {
        void onSelect(int index, String value);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    final void notifySelected() {
        if (listener != null) {
            listener.onSelect(selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * Copies into its own list so rotations never reorder the caller's list. Example: five items
     * select index 2. The data must be non-empty before the first measured draw, since drawing
     * reads items.get(selectedIndex).
     */
    public void setData(List<String> items) {
        if (this.items ==null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        selectedIndex = items.size() / 2;
        invalidate();
    }

    /**
     * No bounds check: index must lie within 0..size-1.
     */
    public void setSelected(int index) {
        selectedIndex = index;
    }

    private void rotateUp() {
        String item = items.get(0);
        items.remove(0);
        items.add(item);
    }

    private void rotateDown() {
        String item = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Example: height 400 gives text sizes 100 and 50, and an item spacing of 2.8 * 50 =
        // 140px.
        maxTextSize = viewHeight / 4.0f;
        minTextSize = maxTextSize / 2f;
        measured = true;
        invalidate();
    }

    private void initPaint() {
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);
        }
    }

    private void drawItems(Canvas canvas) {
        // Example: height 400, offset 50 gives scale 1 - (50/100)^2 = 0.75, so the size is 87.5
        // and the alpha 221.
        float radio = calcScale(viewHeight / 4.0f, offset);
        float size = (maxTextSize - minTextSize) * radio + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * radio + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        // Subtracting the midpoint of the font's top and bottom places the glyph box's centre on
        // y, rather than its baseline.
        float fontHeight = y - (paint.getFontMetricsInt().bottom / 2f + paint.getFontMetricsInt().top / 2f);
        canvas.drawText(items.get(selectedIndex), x, fontHeight, paint);

        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int i, int factor) {
        // With offset 0 and height 400, the first neighbour sits 140px away, so its scale of 1 -
        // 1.96 is clamped to 0, giving minimum size and alpha 120.
        float offsetItem = ITEM_SPACING_RATIO * minTextSize * i + factor * offset;
        float scale = calcScale(viewHeight / 4.0f, offsetItem);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + offsetItem * factor);
        // 计算Baseline绘制的Y坐标
        float fontHeight = y - (paint.getFontMetricsInt().bottom / 2f + paint.getFontMetricsInt().top / 2f);
        canvas.drawText(items.get(selectedIndex + factor * i), (float) (viewWidth / 2.0), fontHeight, paint);
    }

    private float calcScale(float viewHeight, float offset) {
        // Falls off quadratically and reaches 0 once the distance equals a quarter of the view
        // height; the clamp keeps sizes at or above minTextSize.
        float radio = (float) (1 - (Math.pow((offset / (viewHeight)), 2)));
        return radio < 0 ? 0 : radio;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
        }
        // Returning true for every event keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    private void onActionDown(MotionEvent event) {
        // A new touch stops any running inertia so the finger takes over the offset.
        if (this.scrollTask != null) {
            this.scrollTask.cancel();
            this.scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onActionMove(MotionEvent event) {
        offset += event.getY() - lastTouchY;
        // Example: spacing 140, offset 75 > 70, so the last item moves to the front and the offset
        // becomes -65. The item that was just above the centre now sits at selectedIndex.
        if (offset > (minTextSize * ITEM_SPACING_RATIO / 2)) {
            rotateDown();
            offset -= (minTextSize * ITEM_SPACING_RATIO);
        } else if (offset < (-ITEM_SPACING_RATIO * minTextSize / 2)) {
            rotateUp();
            offset += (ITEM_SPACING_RATIO * minTextSize);
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void onActionUp(MotionEvent event) {
        // Only a nonzero leftover offset starts the timed scroll.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
        } else {
            if (this.scrollTask != null) {
                this.scrollTask.cancel();
                this.scrollTask = null;
            }
            startScrollTask();
        }
    }

    private void startScrollTask() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        this.scrollTask = new ScrollTask(this.handler);
        // The task runs on the timer's own thread every 10 ms, so it only posts to the handler.
        this.timer.schedule(this.scrollTask, 0, 10);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A task left from before detach is restarted, since its old timer was cancelled and
        // dropped.
        if (this.scrollTask != null) {
            startScrollTask();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.timer != null) {
            // A cancelled Timer can't schedule again, so it is set to null for startScrollTask to
            // recreate.
            this.timer.cancel();
            this.timer = null;
        }
        super.onDetachedFromWindow();
    }

    public PickerView(Context context) {
        super(context);
        initPaint();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            this.handler.sendMessage(this.handler.obtainMessage());
        }
    }
}
