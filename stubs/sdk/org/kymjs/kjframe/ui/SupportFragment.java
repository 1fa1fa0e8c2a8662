/*
 * Stand-in for KJFrameForAndroid's (org.kymjs.kjframe, not served by any registry)
 * SupportFragment: a support Fragment whose view comes from inflaterView, after which initData and
 * then initWidget run on the new view.
 */
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SupportFragment extends Fragment {

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    /** Prepares the fragment's data; runs before initWidget. */
    protected void initData() {
    }

    /** Sets up the views of the fragment's root view. */
    protected void initWidget(View parentView) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterView(inflater, container, savedInstanceState);
        initData();
        initWidget(view);
        return view;
    }
}
