package com.drasatia.talk.widget.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

/**
 * Hands the decoding of a GIF to Android's Movie and cuts it into frames of FRAME_DELAY
 * milliseconds; a still image or an unreadable animation is one frame.
 */
class GifDecoder {

    private static final int FRAME_DELAY = 100;

    private Movie movie;
    private int frameCount;
    private int frameIndex;

    void read(byte[] bytes) {
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        int duration = movie == null ? 0 : movie.duration();
        frameCount = Math.max(1, (duration + FRAME_DELAY - 1) / FRAME_DELAY);
        frameIndex = 0;
    }

    int getFrameCount() {
        return frameCount;
    }

    int getFrameDelay() {
        return FRAME_DELAY;
    }

    int getWidth() {
        return movie == null ? 0 : movie.width();
    }

    int getHeight() {
        return movie == null ? 0 : movie.height();
    }

    void advance() {
        frameIndex = (frameIndex + 1) % frameCount;
    }

    /** The current frame, in a new bitmap the caller may keep while the next one is drawn. */
    Bitmap getCurrentFrame() {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IllegalArgumentException("not a readable GIF");
        }
        Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
        movie.setTime(frameIndex * FRAME_DELAY);
        movie.draw(new Canvas(frame), 0, 0);
        return frame;
    }
}
