/*
 * Handles a typed image result by storing it and starting a new thread that fetches the image from
 * its object URL.
 */
package com.drasatia.talk.task;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.NetWorkImageRes;

public class FetchImageTask extends BaseTask<NetWorkImageRes> {

    private static final String TAG = "com.drasatia.talk.task.FetchImageTask";

    public FetchImageTask(BaseActivity activity, ResponseListener callback) {
        super(activity, callback);
    }

    /**
     * Assigned before the thread starts, so the runnable reads the current result.
     */
    NetWorkImageRes image;

    @Override
    public void onSuccess(NetWorkImageRes content) {
        image = content;

        new Thread(new FetchImageRunnable(this)).start();
    }


}
