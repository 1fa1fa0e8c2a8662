/*
 * Receives the result of loading one decoration image for the home animator view. Every outcome
 * decrements the shared decorationCount, and whichever callback brings it to zero or below starts
 * all animations, so the count has to hold the number of pending loads before loading begins. A
 * completed load turns the bitmap into image views, each with its own AnimatorSet registered in
 * animatorSets.
 */
package com.drasatia.talk.widget;

import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.drasatia.talk.entity.DecorationDynamicRes;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

class DecorationImageLoadListener implements ImageLoadingListener {

    final PersonHomeAnimatorView view;
    final DecorationDynamicRes res;

    DecorationImageLoadListener(PersonHomeAnimatorView personHomeView, DecorationDynamicRes decoration) {
        view = personHomeView;
        res = decoration;
    }

    @Override
    public void onLoadingStarted(String imageUri, View loadedView) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
        // A failed load still counts down, so one missing image does not hold back the animations
        // of the images that did load.
        view.decorationCount--;
        if (view.decorationCount <= 0) {
            view.startAnimations();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedBitmap) {
        // Completion, failure and cancellation each decrement the count.
        view.decorationCount--;
        int count = res.getCount();
        view.running = true;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(Resources.getSystem(), loadedBitmap);
        if (view.decorationDrawables == null) {
            view.decorationDrawables = new ArrayList<>();
        }
        view.decorationDrawables.add(bitmapDrawable);
        // Example: a getCount() of 3 adds three image views that share this one drawable, each
        // driven by its own AnimatorSet.
        for (int i = 0; i < count; i++) {
            ImageView imageView = view.createDecoration(new Drawable[]{bitmapDrawable});
            AnimatorSet set = view.createAnimator(imageView);
            view.addView(imageView);
            // Each view is offset downward by the screen height before its animation is started.
            imageView.setTranslationY(view.screenHeight);
            view.animatorSets.add(set);
        }
        // start once every pending decoration image has been handled
        if (view.decorationCount <= 0) {
            view.startAnimations();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View loadedView) {
        view.decorationCount--;
        if (view.decorationCount <= 0) {
            view.startAnimations();
        }
    }
}
