/*
 * Turns a tap on a face grid cell into a sendFace call on the owning FaceItemFragment's listener,
 * passing the face and the type from that fragment's EmotionConfig.
 */
package com.drasatia.talk.imtoolbox.panel;

import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.imtoolbox.module.Faceicon;

class FaceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FaceItemFragment fragment;

    FaceItemClickListener(FaceItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppManager.log('d', FaceItemFragment.TAG, "点击功能菜单");

        Faceicon data = this.fragment.adapter.getItem(position);
        // Taps are dropped when no listener is set or no item exists at the tapped position.
        if (this.fragment.listener != null && data != null) {

            this.fragment.listener.sendFace(data, this.fragment.config.getType());

        }
    }
}
