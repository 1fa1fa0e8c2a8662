/*
 * Runs when the filter popup closes: shows the wave animation again and restores the toolbar alpha
 * saved before the popup forced it opaque.
 */
package com.drasatia.talk.fragment;

import android.widget.PopupWindow;

// popup 关闭时恢复动画和toolbar透明度
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final EncounterFragment fragment;

    PopupDismissListener(EncounterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        if (fragment.waveAnimator != null) {
            fragment.waveAnimator.show();
        }

        fragment.setToolbarAlpha(fragment.lastAlpha);
    }
}
