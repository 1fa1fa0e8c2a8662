/*
 * Queues gift animations and plays them one gift at a time as stacks of animated GIF views, then
 * shows the gift's name and count as a text overlay. addItem splits some effect types into several
 * positioned copies before queueing them. isRunning takes the next queued item into template and
 * sets busy, first loading its image if needed. drawItem starts one staggered animation per index,
 * and onGiftFinished clears busy and calls start() again so the next queued item can run.
 * GiftAnimation computes each item's count, timing and effect parameters from its effect type and
 * the screen metrics.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.gift.animation.AnimatorBuilder;
import com.drasatia.talk.gift.animation.AnimatorFactory;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.gift.GiftItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class GiftAnimatorView extends GifFrameView implements ImageLoadingListener
{
    private static final String TAG = GiftAnimatorView.class.getSimpleName();

    /**
     * Used only to pick a random start delay for fullScreen gifts.
     */
    private Random random = new Random();

    /**
     * Handles for the animations started by drawItem since the last isRunning call; isRunning
     * empties the list.
     */
    protected List<AnimatorBuilder.AnimationHandle> pendingAnimations = new ArrayList<AnimatorBuilder.AnimationHandle>();

    /**
     * Stays true from the moment an item is taken from the queue until its group finishes or its
     * image load fails or is cancelled, so only one gift plays at a time.
     */
    private boolean busy = false;

    public GiftAnimatorView(Context context)
    {
        super(context);
    }

    public GiftAnimatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected boolean isRunning()
    {
        // Clearing only drops the stored handles; this line does nothing to the animations they
        // refer to.
        if (pendingAnimations.size() > 0) pendingAnimations.clear();

        boolean flag = false;

        if (busy)
        {
            /** 忙的时候不创建新的动画 */
            flag = false;
        }
        else
        {
            if (null != items && !items.isEmpty())
            {
                // The item leaves the queue here whether or not its image is ready, so a failed
                // load does not bring it back.
                template = items.remove(0);
                busy = true;

                // While the image downloads this returns false; onLoadingComplete marks it loaded
                // and calls renderAll instead.
                if (((GiftAnimation) template).loading) // 如果礼物图片还没下载下来
                {
                    ImageLoader.getInstance().loadImage(((GiftAnimation) template).imageUrl, this);
                }
                else
                {
                    flag = true;
                }
            }
        }

        return flag;
    }

    @Override
    protected void drawItem(int i)
    {
        // Called once per index i of the current template; busy is set again so a template drawn
        // here still blocks the queue.
        final GiftAnimation gift = (GiftAnimation) template;
        busy = true;

        GifImageView giv = createItemView(getContext());
        addView(giv);

        // Start delay example: a non-fullScreen gift with duration 200 starts index 3 at 600 ms,
        // so its copies play one after another. A fullScreen gift starts each index at a random
        // point in [0, duration), so the copies overlap.
        AnimatorBuilder.AnimationHandle handle = AnimatorBuilder.create(AnimatorFactory.create(gift, i))
                                         .addListener(new GiftAnimationEndListener(this, giv, i, gift))
                                         .setValues(gift.effectParams)
                                         .setStartDelay(gift.fullScreen ? random.nextInt((int) gift.duration) : gift.duration * i ) // 每次Gif之间差一个Gif时长
                                         .start(giv);

        // Kept so that the next isRunning call can drop them.
        pendingAnimations.add(handle);
    }

    final void onGiftFinished(int index, GiftAnimation gift)
    {
        // A plain gift frees the queue when its last index (count - 1) ends. Copies marked
        // lastInGroup free it as soon as index 0 ends, so the next copy of the split group starts
        // while the earlier one is still animating.
        if (index == gift.count - 1 && !gift.lastInGroup)
        {
            busy = false;
            start();
        }
        else if (gift.lastInGroup && index == 0)
        {
            busy = false;
            start();
        }

        // Only index 0 of a visible item shows the name text; addItem hides every split copy
        // except the final one.
        if (index == 0 && gift.visible)
        {
            showPresent(gift.getModel());
        }
    }

    /**
     * Shows one gift's "name x count" text over the animation for DISPLAY_DURATION_MS, then hands
     * removal to GiftItemRemoveTask.
     */
    class PresentTextTask implements Runnable
    {
        private static final long DISPLAY_DURATION_MS = 3000L;
        private static final int  TOP_PADDING_DP      = 100;
        private static final int  TEXT_SIZE_PT        = 17;

        PresentTextView textView;

        final GiftAnimatorView animatorView = GiftAnimatorView.this;

        boolean textShown;

        private PresentModel model;

        private SpannableStringBuilder text;

        PresentTextTask(PresentModel model)
        {
            this.model = model;
        }

        @Override
        public void run()
        {
            // A second run of the same task only rebuilds the text; the view was already styled
            // and added on the first run.
            if (textShown)
            {
                textView.setText(buildText());
            }
            else
            {
                textShown = true;

                if (textView == null) textView = new PresentTextView(getContext());

                textView.setText(buildText());

                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, TEXT_SIZE_PT);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(lp);
                // 100 dp of top padding keeps the centred text below the top of the frame.
                int dp = ToastUtil.dpToPx(getContext(), TOP_PADDING_DP);
                textView.setPadding(0, dp, 0, 0);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);

                addView(textView);

                // Posted once per task, on the first run only.
                postDelayed(new GiftItemRemoveTask(this), DISPLAY_DURATION_MS);
            }
        }

        /**
         * Reuses one builder per task. Example: name "Rose", count 5 and effect "Sparkle" give
         * "Rose x 5" at normal size, then a new line with "Sparkle" at half size.
         */
        private SpannableStringBuilder buildText()
        {
            int effectStart;
            if (null == text)
            {
                text = new SpannableStringBuilder();
            }
            else
            {
                text.clear();
            }

            text.append(String.format("%s x %s", model.getPresentName(), model.getCount()));

            // Without an effect text the result is the single name line with no size spans.
            if (!TextUtils.isEmpty(model.getEffect()))
            {
                text.setSpan(new RelativeSizeSpan(1.0f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append("\n");
                effectStart = text.length();
                text.append(model.getEffect());
                text.setSpan(new RelativeSizeSpan(0.5f), effectStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return text;
        }
    }

    /**
     * Posts the task to this view's message queue, so the text view is built and added on the UI
     * thread.
     */
    public void showPresent(PresentModel model)
    {
        post(new PresentTextTask(model));
    }

    public void playNextGift()
    {
        // Takes the head of the queue and shows only its text; no animation is started for it.
        if (null != items && !items.isEmpty()) showPresent(((GiftAnimation) items.remove(0)).model);
    }

    @Override
    public void addItem(GifItem model)
    {
        // Effect types 11, 21 and 22 are queued as copies placed on screen. Every other type is
        // queued unchanged.
        switch (((GiftAnimation) model).getModel().getPresentDynamicEffect())
        {
            case GiftAnimation.EffectType.EFFECT_11:
            case GiftAnimation.EffectType.EFFECT_21:
            case GiftAnimation.EffectType.EFFECT_22:
            {
                // PositionHelper keeps these metrics in static fields, so capture must run before
                // centerPosition or randomPosition.
                GiftAnimation mode = (GiftAnimation) model;
                // 捕获屏幕相关参数，便于复制Gif后为其分配位置
                GiftAnimation.PositionHelper.capture(mode);

                // Number of copies: 1 for effect 11, 2 for effect 21, 3 for effect 22.
                int count = 1;
                switch (((GiftAnimation) model).getModel().getPresentDynamicEffect())
                {
                    case GiftAnimation.EffectType.EFFECT_11:
                        count = 1;
                        break;
                    case GiftAnimation.EffectType.EFFECT_21:
                        count = 2;
                        break;
                    case GiftAnimation.EffectType.EFFECT_22:
                        count = 3;
                        break;
                }

                // A single copy is centred. effectParams[1..3] take the three values from the
                // position helper.
                if (count == 1)
                {
                    mode = new GiftAnimation(mode);
                    int[] pos = GiftAnimation.PositionHelper.centerPosition();
                    mode.effectParams[1] = pos[0];
                    mode.effectParams[2] = pos[1];
                    mode.effectParams[3] = pos[2];
                    super.addItem(mode);
                }
                else
                {
                    for (int i = 0; i < count; i++)
                    {
                        // Each copy is built from the previous one, so it takes the type from the
                        // item it copies and is reconfigured from the model's count. Its flags
                        // start at their defaults.
                        mode = new GiftAnimation(mode);

                        // 赋予有效的随机位置
                        int[] pos = GiftAnimation.PositionHelper.randomPosition();
                        mode.effectParams[1] = pos[0];
                        mode.effectParams[2] = pos[1];
                        mode.effectParams[3] = pos[2];

                        // For effect 22 the first two copies are hidden and marked lastInGroup.
                        // The third stays visible and unmarked, so it shows the text and frees the
                        // queue only after its last index.
                        if (i != count - 1)
                        {
                            mode.visible = false; // 只有最后一个显示礼物名字
                            mode.lastInGroup = true;
                        }
                        super.addItem(mode);
                    }
                }
            }
                break;
            default:
                super.addItem(model);
                break;
        }
    }

    @Override
    protected GifImageView createItemView(Context context)
    {
        return super.createItemView(context);
    }

    /** ****************** ImageLoadingListener ******************* */
    @Override
    public void onLoadingStarted(String imageUri, View view)
    {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        AppManager.log('w', TAG, "加载礼物图片失败:" + failReason.toString());
        // Releasing busy lets the next isRunning call dequeue a new item.
        busy = false;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        ((GiftAnimation) template).loading = false;
        ((GiftAnimation) template).bitmap = loadedImage;
        // The loaded bitmap now belongs to the template taken by isRunning.
        renderAll();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
        AppManager.log('w', TAG, "已取消加载礼物图片");
        busy = false;
    }

    /**
     * One queued gift. It holds its image source, effect type and, after configure, the number of
     * GIF copies to draw, the per-copy duration and the effect parameters.
     */
    public static class GiftAnimation extends GiftItem
    {
        public interface EffectType
        {
            int EFFECT_1  = 1;
            int EFFECT_2  = 2;
            int EFFECT_3  = 3;
            int EFFECT_4  = 4;
            int EFFECT_5  = 5;
            int EFFECT_6  = 6;
            int EFFECT_7  = 7;
            int EFFECT_8  = 8;
            int EFFECT_9  = 9;
            int EFFECT_10 = 10;
            int EFFECT_11 = 11;
            int EFFECT_12 = 12;
            int EFFECT_13 = 13;
            int EFFECT_14 = 14;
            int EFFECT_15 = 15;
            int EFFECT_16 = 16;
            int EFFECT_17 = 17;
            int EFFECT_18 = 18;
            int EFFECT_19 = 19;
            int EFFECT_20 = 20;
            int EFFECT_21 = 21;
            int EFFECT_22 = 22;
        }

        private static Random random = new Random();

        private DisplayMetrics metrics;
        private BaseActivity   activity;
        private PresentModel   model;
        private String         imageUrl;
        public int             type;

        /**
         * Milliseconds. This is the delay step between indices, or the range of the random delay
         * for fullScreen items.
         */
        public long duration  = 2000;
        /**
         * Also used by pickEffect as the mode that chooses a fallback effect.
         */
        private int maxCount;

        /**
         * True while the image must still be fetched from imageUrl.
         */
        public  boolean loading         = false;
        public  boolean fullScreen;
        public  boolean lastInGroup     = false;
        public  boolean visible         = true;

        /** 下载图片模式需要Url和Model */
        public GiftAnimation(String url, int type, BaseActivity a, int count, int maxCount)
        {
            super();
            imageUrl = url;
            activity = a;
            this.maxCount = maxCount;
            metrics = a.getResources().getDisplayMetrics();
            this.type = type;
            configure(type, count);
            tier = this.count;
            // configure runs first, so tier and itemSize take the count and size it leaves behind.
            itemSize = size;

            loading = true;
        }

        public GiftAnimation(PresentModel m, int type, BaseActivity a, int count, int maxCount)
        {
            this(m.getPresentThumb(), type, a, count, maxCount);
            model = m;
        }

        public GiftAnimation(Bitmap bitmap, int type, BaseActivity a, int count, int maxCount)
        {
            // An empty URL and a ready bitmap, so isRunning never starts a download for this item.
            this("", type, a, count, maxCount);
            this.bitmap = bitmap;
            loading = false;
        }

        public GiftAnimation(GiftAnimation g)
        {
            // The bitmap is not carried over, so a copy starts with loading true and its image is
            // fetched again through the model's thumbnail URL.
            this(g.model, g.type, g.activity, g.model.getCount(), g.maxCount);
        }

        private static final long DURATION_200_ALT = 200;
        private static final long DURATION_2000_ALT = 2000;
        private static final long DURATION_150_ALT = 150;
        private static final long DURATION_200 = 200;
        private static final long DURATION_2000 = 2000;
        private static final long DURATION_5000 = 5000;
        private static final long DURATION_ZERO = 0;
        private static final long DURATION_100 = 100;
        private static final long DURATION_150 = 150;

        private static final int MAX_COUNT_ALT = 50;
        private static final int MAX_COUNT_ALT_30 = 30;
        private static final int MAX_COUNT_TYPE_21 = 30;
        private static final int MAX_COUNT_TYPE_22 = 25;

        private static final int MAX_COUNT_TYPE_11 = 50;
        public static final int MAX_COUNT_TYPE_12 = 200;
        private static final int MAX_COUNT_TYPE_13 = 30;
        private static final int MAX_COUNT_TYPE_14 = 100;
        private static final int MAX_COUNT_TYPE_15 = 100;
        private static final int MAX_COUNT_TYPE_17 = 20;

        private static final int MAX_COUNT = 50;
        /**
         *  这里定义了每一种装饰效果及相关参数
         * @param type
         */
        private void configure(int type, int count)
        {
            // Each case sets the copy count (mostly capped), and some also set the duration,
            // fullScreen and slots of effectParams.
            switch (type)
            {
                case GiftAnimation.EffectType.EFFECT_1:
                case GiftAnimation.EffectType.EFFECT_2:
                    effectParams[0] = metrics.heightPixels;
                    effectParams[1] = metrics.widthPixels;
                    effectParams[4] = size;

                    // Example: count 80 becomes 50, and 12 stays 12.
                    this.count = count >= MAX_COUNT_ALT ? MAX_COUNT_ALT : count;
                    duration = DURATION_200_ALT;
                    break;
                case GiftAnimation.EffectType.EFFECT_3:
                case GiftAnimation.EffectType.EFFECT_4:
                    fullScreen = true;
                    duration = DURATION_5000;
                    this.count = count < MAX_COUNT_ALT ? count : MAX_COUNT_ALT;
                    break;
                case GiftAnimation.EffectType.EFFECT_5:
                case GiftAnimation.EffectType.EFFECT_6:
                case GiftAnimation.EffectType.EFFECT_9:
                case GiftAnimation.EffectType.EFFECT_10:
                    this.count = count < MAX_COUNT ? count : MAX_COUNT;
                    // 数量多时间隔变短：1-5个 1500ms，6个以上 750ms
                    this.duration = (this.count > 5 ? DURATION_2000 / 2 : DURATION_2000) * 3 / 4;
                    break;
                case GiftAnimation.EffectType.EFFECT_7:
                case GiftAnimation.EffectType.EFFECT_8:
                    duration = DURATION_2000;
                    fullScreen = true;
                    this.count = count < MAX_COUNT ? count : MAX_COUNT;
                    break;
                case GiftAnimation.EffectType.EFFECT_11:
                    effectParams[0] = size;
                    effectParams[4] = metrics.heightPixels;
                    duration = DURATION_200;
                    // Effects 11, 21 and 22 ignore the requested count and use fixed counts of 50,
                    // 30 and 25.
                    this.count = MAX_COUNT_TYPE_11;
                    break;
                case GiftAnimation.EffectType.EFFECT_12:
                    fullScreen = true;
                    this.count = count >= MAX_COUNT_TYPE_12 ? MAX_COUNT_TYPE_12 : count;
                    break;
                case GiftAnimation.EffectType.EFFECT_13:
                    // With a zero duration and no fullScreen flag, every index starts without
                    // delay.
                    duration = DURATION_ZERO;
                    this.count = count < MAX_COUNT_TYPE_13 ? count : MAX_COUNT_TYPE_13;
                    break;
                case GiftAnimation.EffectType.EFFECT_14:
                    fullScreen = true;
                    this.count = count >= MAX_COUNT_TYPE_14 ? MAX_COUNT_TYPE_14 : count;
                    break;
                case GiftAnimation.EffectType.EFFECT_15:
                case GiftAnimation.EffectType.EFFECT_16:
                    duration = DURATION_100;
                    this.count = count > MAX_COUNT_TYPE_15 ? MAX_COUNT_TYPE_15 : count;
                    break;
                case GiftAnimation.EffectType.EFFECT_17:
                    effectParams[0] = metrics.widthPixels - size;
                    effectParams[1] = metrics.heightPixels - size;
                    effectParams[8] = effectParams[0].intValue() / 2;
                    effectParams[9] = 300;

                    fullScreen = true;
                    this.count = count >= MAX_COUNT_TYPE_17 ? MAX_COUNT_TYPE_17 : count;
                    break;
                case GiftAnimation.EffectType.EFFECT_18:
                    effectParams[0] = metrics.widthPixels - size;
                    effectParams[1] = metrics.heightPixels - size;
                    effectParams[8] = effectParams[0].intValue() / 2;
                    effectParams[9] = metrics.heightPixels / 8;

                    // Caps the count at 1; a count of 0 or less is kept as given.
                    this.count = count >= 1 ? 1 : count;
                    break;
                case GiftAnimation.EffectType.EFFECT_19:
                    effectParams[0] = metrics.widthPixels;
                    this.count = count >= MAX_COUNT_ALT_30 ? MAX_COUNT_ALT_30 : count;

                    fullScreen = true;
                    break;
                case GiftAnimation.EffectType.EFFECT_20:
                    effectParams[0] = metrics.widthPixels;
                    effectParams[1] = metrics.heightPixels;
                    effectParams[2] = effectParams[0].intValue() / 2;
                    effectParams[3] = metrics.heightPixels / 8;

                    fullScreen = true;
                    this.count = count >= 10 ? 10 : count;
                    break;
                case GiftAnimation.EffectType.EFFECT_21:
                    effectParams[0] = size;
                    effectParams[4] = metrics.heightPixels;
                    duration = DURATION_150;
                    this.count = MAX_COUNT_TYPE_21;
                    break;
                case GiftAnimation.EffectType.EFFECT_22:
                    effectParams[0] = size;
                    effectParams[4] = metrics.heightPixels;
                    duration = DURATION_150;
                    this.count = MAX_COUNT_TYPE_22;
                    break;
                default:
                    // pickEffect returns 0 unless maxCount is 0 or 1, and 0 lands in this default
                    // branch again. Unlisted types therefore need maxCount to be 0 or 1.
                    this.type = pickEffect(maxCount, count);
                    configure(this.type, count);
                    break;
            }
        }

        /**
         * Example: mode 1 with count 12 gives effect 19, which is capped at 30 copies. Mode 0 with
         * count 1 gives effect 18.
         */
        private int pickEffect(int mode, int count)
        {
            int eff = 0;
            switch (mode)
            {
                case 0:
                    eff = count > 1 ? GiftAnimation.EffectType.EFFECT_17 : GiftAnimation.EffectType.EFFECT_18;
                    break;
                case 1:
                    eff = count > 10 ? GiftAnimation.EffectType.EFFECT_19 : GiftAnimation.EffectType.EFFECT_20;
                    break;
            }
            return eff;
        }

        public DisplayMetrics getMetrics()
        {
            return metrics;
        }

        public PresentModel getModel()
        {
            return model;
        }

        /**
         * Shared static screen state for the copies made in addItem; it holds the values from the
         * last capture call.
         */
        private static class PositionHelper
        {
            private static int screenWidth;
            private static int screenHeight;
            private static int itemSize;

            public static void capture(GiftAnimation mode)
            {
                screenWidth = mode.metrics.widthPixels;
                screenHeight = mode.metrics.heightPixels;
                itemSize = mode.size;
            }

            public static int[] randomPosition()
            {
                // Example: width 1080, height 1920 and item size 200 give margin 220, x in [220,
                // 660), pos[1] = 220, and pos[2] in [0, 1040).
                int margin = (screenWidth - itemSize) / 4;
                int[] pos = new int[3];
                pos[0] = random.nextInt(screenWidth - margin * 2 - itemSize) + margin;
                pos[1] = margin;
                pos[2] = random.nextInt(Math.max(1, screenHeight - margin * 4));
                return pos;
            }

            public static int[] centerPosition()
            {
                int[] pos = new int[3];
                // With the same numbers this gives 440, 220 and 480.
                pos[0] = (screenWidth - itemSize) / 2;
                pos[1] = (screenWidth - itemSize) / 4;
                pos[2] = screenHeight / 4;
                return pos;
            }
        }
    }

}
