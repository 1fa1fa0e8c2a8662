/*
 * Base for fragments that keep a single inflated root view for their whole lifetime. The first
 * onCreateView inflates getLayoutId() and runs initViews; later calls detach the cached view from
 * its old parent and return it again. Subclasses read their arguments in initArguments during
 * onCreate. The host is cast to BaseActivity on attach, and the response callbacks are empty
 * defaults.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.RankListActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.net.ApiEndpoint;

/**
 * 复用根View的Fragment基类
 */
public abstract class BaseContentFragment extends Fragment implements View.OnClickListener, ResponseListener {

    protected View rootView;
    protected BaseActivity hostActivity;

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initArguments();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or the cast throws ClassCastException.
        this.hostActivity = (BaseActivity) activity;
    }

    @Override
    @android.support.annotation.Nullable
    public View onCreateView(LayoutInflater inflater,
                             @android.support.annotation.Nullable ViewGroup container,
                             @android.support.annotation.Nullable Bundle savedInstanceState) {
        // rootView is null only on the first call, so initViews runs once per fragment instance,
        // not once per view creation.
        if (rootView == null) {
            // Inflating with a null parent means the root element's layout_ attributes are not
            // resolved against a container.
            rootView = inflater.inflate(getLayoutId(), null);
            initViews();
        } else {
            // A View can have only one parent, and adding a view that still has one throws
            // IllegalStateException, so the cached root is detached first.
            ViewGroup v = (ViewGroup) rootView.getParent();
            if (v != null) {
                v.removeView(rootView);
            }
        }
        return rootView;
    }

    protected abstract void initArguments();

    protected abstract void initViews();

    @android.support.annotation.LayoutRes
    public abstract int getLayoutId();

    /**
     * 绑定所属的Activity
     *
     * @param activity
     */
    abstract void bindActivity(RankListActivity activity);

    /**
     * The response callbacks do nothing by default, so subclasses override only the ones they
     * need.
     */
    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onSuccess(String result, ApiEndpoint type) {

    }

    @Override
    public void onFailure(String result) {

    }

    @Override
    public void onFailure(String result, ApiEndpoint type) {

    }
}
