/*
 * Plays GIF bytes on a background thread and shows the frames through the main looper. setBytes
 * decodes into a GifDecoder and calls start. start either launches run, wakes a running thread, or
 * draws one frame on the caller's thread. run loops over the frames, blocks on lock while paused,
 * hands each frame to the optional FrameProcessor, posts frameUpdater and sleeps at least 100 ms.
 * Scroll callbacks and the ScrollPausable methods drive pause and resume. stopPlayback clears
 * animating and wakes the thread so that it exits.
 */
package com.drasatia.talk.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.listener.ScrollPausable;

public class GifView extends ImageView implements ScrollPausable, Runnable {

    /**
     * Static, so a setBytes call on any instance changes the tag for all of them.
     */
    static String TAG = "GifDecoderView";

    private static final long MIN_FRAME_DELAY = 100L; //最低每帧间隔毫秒时间
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean paused = true;
    /**
     * scrolling is true only while the list is idle or after resumeAnimation, so it means "may
     * animate".
     */
    private volatile boolean scrolling,animating;
    volatile boolean stopped;
    /**
     * Set by setBytes so the running thread leaves its current pass and picks up the new decoder
     * on the next outer loop.
     */
    private volatile boolean restart = false;
    private int frameCount;//帧数目
    volatile GifDecoder decoder;
    Bitmap currentFrame;
    volatile Thread thread;
    private FrameProcessor frameProcessor = null;
    /**
     * -1 or any other non-positive value uses the GIF's own per-frame delays. A positive value
     * overrides them.
     */
    private long framesDisplayDuration = -1L; //子帧持续时间
    private Object lock = new Object();

    private final Runnable frameUpdater = new FrameUpdater(this);

    private final Runnable finishedNotifier = new FinishNotifier(this);

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public void setBytes(byte[] bytes){
        TAG = getClass().getName();
        if(thread != null && thread.isAlive()){
            pause();
        }
        restart = true;
        decoder  =  new GifDecoder();
        try {
            decoder.read(bytes);
            readFrameCount();
        } catch (OutOfMemoryError outOfMemoryError) {
            decoder = null;
            outOfMemoryError.printStackTrace();
        }
        start();
    }

    private void startThread(){
        thread = new Thread(this);
        thread.start();
    }

    private void readFrameCount(){
        frameCount = decoder.getFrameCount();
    }

    public long getFramesDisplayDuration() {
        return framesDisplayDuration;
    }

    /**
     * 控制播放频率,
     * @param duration 控制帧率的分割时间
     *                 毫秒计算时间-->1000/fps 25帧的话,时间为1000/25,
     */
    public void setFramesDisplayDuration(long duration) {
        this.framesDisplayDuration = duration;
    }

    public void start(){
        animating = true;
        // Wakes a thread that waits in awaitResume, such as one that setBytes paused.
        resume();
        // Order matters. A new thread is started only when none exists. An existing thread is
        // resumed again while scrolling is true. Otherwise one frame is drawn on the caller's
        // thread.
        if(canStartThread()){
            startThread();
        }else if(thread != null && scrolling){
            resume();
        }else if(decoder != null){
            drawNextFrame(decoder);
        }
    }

    public void stopPlayback(){
        animating = false;
        // stopped makes run post finishedNotifier after its loop. resume wakes a thread blocked in
        // awaitResume so it sees animating is false. A thread that is sleeping finishes its sleep
        // first.
        stopped = true;
        resume();
    }

    public void pause(){
        synchronized (lock){
            paused = true;
        }
    }

    public void resume(){
        synchronized (lock){
            paused = false;
            lock.notifyAll();
        }
    }

    public boolean isPlaying(){
        return animating;
    }

    public void release(){
        stopPlayback();
    }

    private boolean canStartThread(){
        // The thread == null test stops a second thread from starting. run clears the field when
        // it ends.
        return animating && decoder != null && thread == null;
    }

    public int getGifWidth() {
        // Throws NullPointerException before setBytes or after a decode ran out of memory, since
        // decoder is then null.
        return decoder.getWidth();
    }

    public int getGifHeight() {
        return decoder.getHeight();
    }

    private void awaitResume(){
        synchronized (lock){
            // Waits at most once: after a notify or an interrupt, the caller goes on without
            // checking paused again.
            if (paused){
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawNextFrame(GifDecoder gifDecoder){
        try {
            // currentFrame is replaced before frameUpdater is posted. Decoder exceptions are
            // logged and that frame is skipped.
            currentFrame = gifDecoder.getCurrentFrame();//获取当前帧
            if (frameProcessor != null) {
                currentFrame = frameProcessor.process(currentFrame);
            }
            mainHandler.post(frameUpdater);
        } catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (animating){
            if (!JuziApplication.gifRunning) {
                // Returning here skips the code after the loop, so finishedNotifier is not posted
                // and thread keeps its value.
                release();
                return;
            }
            awaitResume();
            GifDecoder gifDecoder = decoder;
            if (gifDecoder == null) {
                break;
            }
            // Read again on each pass, so a decoder swapped in by setBytes uses its own frame
            // count.
            frameCount = gifDecoder.getFrameCount();
            restart = false;
            for (int i = 0; i < frameCount; i++) {
                awaitResume();
                // Checked after every wait, so setBytes or stopPlayback ends the pass before
                // another frame is drawn.
                if(restart || !animating){
                    break;
                }
                drawNextFrame(gifDecoder);
                gifDecoder.advance();//切换子帧
                try {
                    Thread.sleep(frameDelay(gifDecoder.getFrameDelay()));
                } catch (Exception e) {//防止线程休眠时被打断
                    e.printStackTrace();
                }
            }
        }

        if (stopped){
            mainHandler.post(finishedNotifier);
        }
        // Clears the field only if it still points at this thread.
        if (thread == Thread.currentThread()) {
            thread = null;
        }
        AppManager.log('d',TAG,"线程结束,id-->" + Thread.currentThread().getId());
    }

    /**
     * Example: with a GIF delay of 40 and no override, max(40,100) gives 100 ms. An override of
     * 200 gives 200 ms.
     */
    private long frameDelay(final int frameDelay) {
        if (framesDisplayDuration > 0) {
            return Math.max(framesDisplayDuration, MIN_FRAME_DELAY);
        } else {
            return Math.max(frameDelay, MIN_FRAME_DELAY);
        }
    }

    public FrameProcessor getOnFrameAvailable() {
        return frameProcessor;
    }

    public void setOnFrameAvailable(final FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
    }


    /**
     * 以下为处理滚动栏与gif结合
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling and touch scrolling pause the frame loop. Idle resumes it.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                scrolling = false;
                pause();
            }
            break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                scrolling = true;
                resume();
            }
            break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                scrolling = false;
                pause();
            }
            break;
        }
    }

    @Override
    public void pauseAnimation() {
        scrolling = false;
        pause();
    }

    @Override
    public void resumeAnimation() {
        scrolling = true;
        resume();
    }

    @Override
    public void destroyAnimation() {
        // scrolling is set and the thread is woken before release, so a paused thread can exit.
        scrolling = true;
        resume();
        AppManager.log('d',TAG,"destroy");
        release();
    }

    public interface FrameProcessor {

        Bitmap process(final Bitmap frame);
    }
}
