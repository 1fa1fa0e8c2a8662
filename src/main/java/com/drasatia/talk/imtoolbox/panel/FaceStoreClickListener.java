/*
 * Opens the store detail page for the fragment's package, passing the package id under
 * "emotion_package_id", and starts it from the fragment with request code 88 so that
 * FacePagerFragment.onActivityResult receives the result.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.model.PageType;

class FaceStoreClickListener implements View.OnClickListener{
    final FacePagerFragment fragment;
    FaceStoreClickListener(FacePagerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putLong("emotion_package_id", this.fragment.config.getPackageId());
        Intent intent = FragmentContainerActivity.createIntent(this.fragment.getActivity(), PageType.EMOTION_STORE_DETAIL, args);
        this.fragment.startActivityForResult(intent, 88);
    }
}
