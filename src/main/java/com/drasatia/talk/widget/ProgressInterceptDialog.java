package com.drasatia.talk.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;

/**
 * Blocks the screen while a job works through several items, showing the overall progress. Each
 * item counts maxProgress steps; setProgress may be called from any thread.
 */
public class ProgressInterceptDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView progressText;
    private int itemCount = 1;
    private int maxProgress = 100;

    public ProgressInterceptDialog(Context context, BaseActivity activity) {
        super(context, activity);
    }

    public void init(int itemCount, int maxProgress) {
        this.itemCount = Math.max(1, itemCount);
        this.maxProgress = Math.max(1, maxProgress);
    }

    /** Progress of the item at index, out of maxProgress; earlier items count as done. */
    public void setProgress(int index, int progress) {
        final int percent = (index * maxProgress + Math.min(progress, maxProgress)) * 100 / (itemCount * maxProgress);
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
                progressText.setText(percent + "%");
            }
        });
    }

    public void complete() {
        dismissIfShowing();
    }

    @Override
    public void onContentBound(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.intercept_progress);
        progressText = (TextView) view.findViewById(R.id.intercept_progress_text);
        progressBar.setMax(100);
    }

    @Override
    protected void onPrepare() {
        progressBar.setProgress(0);
        progressText.setText("0%");
    }

    @Override
    public void onClick(View v) {
    }
}
