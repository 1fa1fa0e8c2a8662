/*
 * Shows a broadcast message as HTML text capped at two lines, with inline images and clickable
 * links. setLink parses the HTML through an image getter, adds a ResizedImageSpan over each
 * ImageSpan, and swaps each URLSpan for a LinkSpan that sends clicks to the LinkClickListener.
 * showFor first calls hide, then resets the scroll, reports VISIBLE to the visibility listener (or
 * sets it directly), and posts updateRunnable one second later. Attached instances share a static
 * set, so on devices below Lollipop a height measured by one is pushed to all of them. The
 * image-loading callbacks for complete and cancelled loads call reapplyLink so that late images
 * get rebuilt spans.
 */
package com.drasatia.talk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.notify.LoudSpeaker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 显示广播消息的自定义TextView
 *
 */
public class BroadCastTextView extends TextView implements ValueAnimator.AnimatorUpdateListener,
        HeightChangeListener, ImageLoadingListener {
    private static final String TAG = "BroadCastTextView";
    private static final long SHORT_DURATION = 10000L;
    private static final long LONG_DURATION = 20000L;
    private static final int MAX_LINES = 2;
    /**
     * Pixel size of inline images, first computed from 15dp. initView overwrites both values with
     * the text size of the most recently built instance, and every instance shares them.
     */
    static int defaultImageWidth = DensityUtil.dip2px(JuziApplication.mContext, 15);
    static int defaultImageHeight = DensityUtil.dip2px(JuziApplication.mContext, 15);

    /**
     * Every attached view, shared across instances. Views are added on attach and removed on
     * detach, and notifyHeightChanged pushes one height to all of them.
     */
    private static Set<HeightChangeListener> instances = new HashSet<>();

    /**
     * Last known view height, set by updateHeight or pushed in through onHeightChanged.
     * onHeightChanged only pins the height when lines is above 1.
     */
    int height;
    int lines;
    int lastLines;
    int lastHeight;
    int lineCount;
    /**
     * Display time passed to showFor: SHORT_DURATION (10 s) by default, and LONG_DURATION (20 s)
     * for max-amount speakers in showSpeaker.
     */
    long duration;
    long startTime;

    /**
     * Raw HTML from the last setLink call, kept so reapplyLink can rebuild the spans after an
     * image load finishes.
     */
    private String link;
    private LinkClickListener linkClickListener;
    private Html.ImageGetter imageGetter;
    /**
     * Part of the memory-cache key in getCachedBitmap, so a lookup hits only entries cached under
     * this same size.
     */
    ImageSize imageSize;
    private VisibilityChangeListener visibilityListener;
    ValueAnimator scrollAnimator;

    /**
     * Bound to the main looper, so posted runnables always run on the UI thread whatever thread
     * calls showFor or hide.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * hide cancels hideRunnable and showRunnable but not updateRunnable, which showFor removes
     * itself before posting it again.
     */
    final Runnable hideRunnable = new ScrollStepRunnable(this);
    final Runnable showRunnable = new RestartRunnable(this);
    private final Runnable updateRunnable = new ScrollLoopRunnable(this);


    public BroadCastTextView(Context context) {
        this(context, null);
    }

    public BroadCastTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadCastTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void showFor(long duration) {
        this.duration = duration;

        // getLayoutParams is null until the view has a parent, so showFor may only be called once
        // the view sits in a layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);

        handler.removeCallbacks(updateRunnable);
        // Because hide runs first, a visibility listener receives GONE and then VISIBLE on every
        // show.
        hide();
        resetScroll();
        // When a listener is set, it owns visibility and this view leaves its own visibility
        // alone. BroadCastView sets the text view visible itself.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(VISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
        handler.postDelayed(updateRunnable, 1000L);
    }

    public void show() {
        showFor(SHORT_DURATION);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is in the static set only while attached, so notifyHeightChanged reaches
        // on-screen views and detached ones are dropped on detach.
        register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        unregister(this);
        super.onDetachedFromWindow();
    }

    private void unregister(HeightChangeListener listener) {
        instances.remove(listener);
    }

    private void register(HeightChangeListener listener) {
        instances.add(listener);
    }

    public void hide() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
            handler.removeCallbacks(showRunnable);
        }
        // Cancels only an animator that exists and is running, since scrollAnimator may still be
        // null.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }

        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(GONE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, because each frame is cast and applied as the
        // vertical scroll offset.
        setScrollY((Integer) valueAnimator.getAnimatedValue());
    }


    private void resetScroll() {
        setScrollY(0);
    }

    private void initView() {
        // Inline images are sized to the text size. For example, 14sp text at density 3 with font
        // scale 1 gives 42px square images.
        defaultImageWidth = (int) getTextSize();
        defaultImageHeight = (int) getTextSize();
        duration = SHORT_DURATION;
        imageSize = new ImageSize(defaultImageWidth, defaultImageHeight);
        // Html.fromHtml in buildSpannable calls this getter for every image tag.
        imageGetter = new BroadCastImageGetter(this);
        setMaxLines(MAX_LINES);
        getViewTreeObserver().addOnPreDrawListener(new LayoutCalcListener(this));
    }

    /**
     * Records the height only once it is positive, which skips the zero height seen before layout.
     * Below API 21 it also sends the height to every registered view, this one included.
     */
    final void updateHeight() {
        if (getHeight() > 0) {
            height = getHeight();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                notifyHeightChanged(height);
            }
        }
    }

    private void notifyHeightChanged(int height) {
        for (HeightChangeListener instance : instances) {
            if (instance != null) {
                instance.onHeightChanged(height);
            }
        }
    }

    @Override
    public void onHeightChanged(int height) {
        // Always stores the shared height, but fixes it with setHeight only for content of more
        // than one line, so single-line messages keep their own height.
        this.height = height;
        if (lines > 1) {
            setHeight(height);
        }
    }

    /**
     * 获取缓存的图片
     */
    Bitmap getCachedBitmap(String url) {
        Bitmap bitmap;
        // The key joins the url with imageSize. A recycled bitmap counts as a miss, so the method
        // returns null both when nothing is cached and when the cached bitmap is recycled.
        String key = MemoryCacheUtils.generateKey(url, imageSize);
        bitmap = ImageLoader.getInstance().getMemoryCache().get(key);
        if (bitmap != null && !bitmap.isRecycled()) {// From the Memory Cache
            AppManager.log( 'd',TAG, "get from memory cache");
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    public LinkClickListener getLinkClinkListener() {
        return linkClickListener;
    }

    /**
     * Each LinkSpan captures the listener when setLink runs, so a listener set later takes effect
     * only after setLink or reapplyLink runs again.
     */
    public void setLinkClinkListener(LinkClickListener linkClinkListener) {
        this.linkClickListener = linkClinkListener;
    }

    public void setLink(String link) {
        this.link = link;
        Spannable span = buildSpannable(link);
        setText(span);

        // LinkMovementMethod makes ClickableSpans respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());

        // disable the TextView behaviour
        setFocusable(false);

        // Only Spannable text can carry URLSpans to replace.
        CharSequence text = getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannableText = (Spannable) getText();
            URLSpan[] sp = spannableText.getSpans(0, end, URLSpan.class);

            // Replacements go into a new builder while positions are read from the original text,
            // so removing a span does not disturb later lookups.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan url : sp) {
                // For example, an anchor over the text "hi" gives a URLSpan over "hi". A LinkSpan
                // takes the same range and URL, is drawn without an underline, and sends clicks to
                // linkClickListener.
                LinkSpan myURLSpan = new LinkSpan(url.getURL(), linkClickListener);
                style.removeSpan(url);
                style.setSpan(myURLSpan, spannableText.getSpanStart(url),
                        spannableText.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            setText(style);
        }
    }

    public Spannable buildSpannable(String link) {
        // A ResizedImageSpan holding the same drawable is added over the same range as each
        // ImageSpan produced by the getter.
        Spanned spanned = Html.fromHtml(link, imageGetter, null);
        SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
        ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        if (imageSpans != null) {
            for (ImageSpan span : imageSpans) {
                spannable.setSpan(new ResizedImageSpan(span.getDrawable()), spanned.getSpanStart(span),
                        spanned.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Rebuilds only when both link and listener are present, so the rebuilt LinkSpans have a
     * listener to call.
     */
    public void reapplyLink() {
        if (link != null && linkClickListener != null) {
            setLink(link);
        }
    }

    public void setVisibilityChangeListener(VisibilityChangeListener listener) {
        this.visibilityListener = listener;
    }

    class LinkSpan extends ClickableSpan {
        private String url;
        private LinkClickListener listener;

        public LinkSpan(String url, LinkClickListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the paint's link colour with no underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            listener.onLinkClick(url, widget);
        }
    }

    public interface LinkClickListener {
        public void onLinkClick(String link, View view);
    }


    /**
     * Only speaker type 2 is displayed and other types are ignored. Max-amount speakers show for
     * 20 s, all others for 10 s.
     */
    public void showSpeaker(LoudSpeaker speaker) {
        switch (speaker.getSpeakerType()) {
            case 2:
                setLink(speaker.getContent());
                showFor(speaker.isMaxAmount() ? LONG_DURATION : SHORT_DURATION);
                break;
        }
    }

    public interface VisibilityChangeListener {
        public void onVisibilityChanged(int visibility);
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
        AppManager.log('d',TAG, "loadStarted:" + imageUri);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load only logs and does not rebuild the spans.
        AppManager.log('d',TAG, "loadFailed:" + imageUri);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        AppManager.log('d',TAG, "loadComplete:" + imageUri);
        reapplyLink(); // replace ImageSpan with ResizedImageSpan
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        AppManager.log('d',TAG, "loadCancelled:" + imageUri);
        reapplyLink(); // replace ImageSpan with ResizedImageSpan
    }


}
