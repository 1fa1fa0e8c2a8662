/*
 * Draws its image clipped to a speech-bubble shape: a rounded rectangle with a triangular arrow on
 * the left or right edge. Every image setter turns the image into a Bitmap and rebuilds a
 * BitmapShader. The shader's matrix scales the bitmap to cover the whole view and centres it.
 * onDraw fills a path built on each frame with that shader's paint, and size changes rebuild the
 * shader so the matrix fits the new bounds. Corner radius, arrow position, size, tip offset and
 * direction start from dp defaults and can be set by XML attributes.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.drasatia.talk.R;

public class BubbleImageView extends ImageView {
    private Paint paint;
    private BitmapShader shader;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private Matrix matrix;
    private Rect bounds;

    /**
     * Field initializers run after the super constructor, so getContext() is available to dpToPx.
     * The defaults are a 10dp radius and a 20dp by 20dp arrow whose top edge sits 40dp down.
     */
    private int cornerRadius = dpToPx(10);
    private int arrowY = dpToPx(40);
    private int arrowWidth = dpToPx(20);
    private int arrowHeight = dpToPx(20);
    /**
     * Moves the arrow tip up from arrowY. At 0 the tip is level with the top of the arrow's base,
     * which spans arrowY to arrowY + arrowHeight.
     */
    private int arrowTipOffset = 0;
    /**
     * Any value other than ARROW_LEFT draws the right-hand bubble.
     */
    private int arrowDirection = ARROW_LEFT;

    private static final int ARROW_LEFT = 0;
    private static final int ARROW_RIGHT = 1;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public BubbleImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleImageView);
            // Indices are positions in the R.styleable.BubbleImageView array, so they must follow
            // the declared attribute order. getDimension returns pixels, which the cast truncates.
            cornerRadius = (int) typedArray.getDimension(4, cornerRadius);
            arrowHeight = (int) typedArray.getDimension(2, arrowHeight);
            arrowTipOffset = (int) typedArray.getDimension(3, arrowTipOffset);
            arrowY = (int) typedArray.getDimension(0, arrowY);
            arrowWidth = (int) typedArray.getDimension(1, arrowWidth);

            arrowDirection = typedArray.getInt(5, arrowDirection);

            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // View-local rectangle inset by the padding.
        final RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), getRight() - getLeft() - getPaddingRight(),
                getBottom() - getTop() - getPaddingBottom());

        Path path = new Path();
        if (arrowDirection == ARROW_LEFT) {
            buildLeftBubble(rect, path);
        } else {
            buildRightBubble(rect, path);
        }
        // Only the shader-filled path is drawn, and super.onDraw is not called, so this replaces
        // the usual ImageView drawing.
        canvas.drawPath(path, paint);
    }

    /**
     * The body leaves the rightmost arrowWidth pixels free for the arrow. arcTo angles are degrees
     * clockwise from 3 o'clock, so 270 with a sweep of 90 traces the top-right corner. The path
     * runs clockwise: top edge, right corners around the arrow, bottom edge, then the left
     * corners.
     */
    public void buildRightBubble(RectF rect, Path path) {
        // draw round corner and arrow
        path.moveTo(cornerRadius, rect.top);
        path.lineTo(rect.width(), rect.top);
        path.arcTo(new RectF(rect.right - cornerRadius * 2 - arrowWidth, rect.top, rect.right - arrowWidth,
                rect.top + cornerRadius * 2), 270, 90);
        path.lineTo(rect.right - arrowWidth, arrowY);
        path.lineTo(rect.right, arrowY - arrowTipOffset);
        path.lineTo(rect.right - arrowWidth, arrowY + arrowHeight);
        path.lineTo(rect.right - arrowWidth, rect.height() - cornerRadius);
        path.arcTo(new RectF(rect.right - cornerRadius * 2 - arrowWidth, rect.bottom - cornerRadius * 2, rect.right
                - arrowWidth, rect.bottom), 0, 90);
        path.lineTo(rect.left, rect.bottom);
        path.arcTo(new RectF(rect.left, rect.bottom - cornerRadius * 2, rect.left + cornerRadius * 2, rect.bottom), 90,
                90);
        path.lineTo(rect.left, rect.top);
        path.arcTo(new RectF(rect.left, rect.top, rect.left + cornerRadius * 2, rect.top + cornerRadius * 2), 180, 90);
        path.close();
    }

    /**
     * Mirror of buildRightBubble: the body starts arrowWidth in from the left. The arrow is traced
     * from its lower base point out to the tip at arrowY - arrowTipOffset and back to arrowY.
     */
    public void buildLeftBubble(RectF rect, Path path) {
        path.moveTo(cornerRadius + arrowWidth, rect.top);
        path.lineTo(rect.width(), rect.top);
        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.top, rect.right, rect.top + cornerRadius * 2), 270, 90);
        path.lineTo(rect.right, rect.top);
        path.arcTo(new RectF(rect.right - cornerRadius * 2, rect.bottom - cornerRadius * 2, rect.right, rect.bottom), 0,
                90);
        path.lineTo(rect.left + arrowWidth, rect.bottom);
        path.arcTo(new RectF(rect.left + arrowWidth, rect.bottom - cornerRadius * 2, rect.left + cornerRadius * 2
                + arrowWidth, rect.bottom), 90, 90);
        path.lineTo(rect.left + arrowWidth, arrowY + arrowHeight);
        path.lineTo(rect.left, arrowY - arrowTipOffset);
        path.lineTo(rect.left + arrowWidth, arrowY);
        path.lineTo(rect.left + arrowWidth, rect.top);
        path.arcTo(new RectF(rect.left + arrowWidth, rect.top, rect.left + cornerRadius * 2 + arrowWidth, rect.top
                + cornerRadius * 2), 180, 90);
        path.close();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The matrix depends on the current view size, so it is rebuilt here.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * A BitmapDrawable returns its own bitmap. Other drawables are drawn into a new ARGB_8888
     * bitmap at their intrinsic size, or at the view size (at least 1x1) if they have none. On
     * OutOfMemoryError the method returns null and updateShader keeps the previous shader.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                // One pixel is enough, because CLAMP tiling spreads the edge pixel over the whole
                // area.
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void updateShader() {
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // onDraw fills with this paint, so nothing can be drawn until a bitmap has been set at
        // least once.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        updateMatrix();
        invalidate();
    }

    /**
     * Centre-crop. Cross-multiplying compares aspect ratios: a relatively wider bitmap is scaled
     * by height and centred horizontally. For example, 200x100 in a 100x100 view gives scale 1, dx
     * -50. Before layout the bounds are 0x0 and the scale is 0 until onSizeChanged recomputes it.
     */
    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        matrix = new Matrix();
        matrix.set(null);

        // Uses the full view size without padding, while the bubble path is inset by padding.
        bounds = new Rect(0, 0, (getRight() - getLeft()), (getBottom() - getTop()));

        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = (float) bounds.height() / (float) bitmapHeight;
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = (float) bounds.width() / (float) bitmapWidth;
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // Offsets become whole pixels by adding 0.5 and truncating; for example, 12.6 becomes 13.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        shader.setLocalMatrix(matrix);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
