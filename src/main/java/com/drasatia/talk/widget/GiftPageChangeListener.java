/*
 * Keeps the popup's selection consistent as the user swipes between its four pages. On each page
 * change it switches the send mode and clears the item held under the old gift type in the shared
 * manager. It then refreshes that tab's list and records the new page's gift type.
 */
package com.drasatia.talk.widget;

import android.support.v4.view.ViewPager;

import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.entity.PresentConfigRes;
import com.drasatia.talk.library.PresentDecorationManager;

class GiftPageChangeListener implements ViewPager.OnPageChangeListener {
    final GiftSelectPopup popup;

    GiftPageChangeListener(GiftSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the present page. Every other page uses the decoration number list and hides
        // the private option.
        popup.updateSendMode(position == 0);
        if (popup.currentGiftType == 4) { // 当前是礼物类型
            PresentConfigRes oldConfig = PresentDecorationManager.getInstance()
                    .getPresentConfig();
            // This runs only while the manager still holds a present. The popup's reference is
            // cleared and the manager toggled with that config before the list is redrawn.
            if (oldConfig != null) {
                popup.selectedPresent = null;
                PresentDecorationManager.getInstance().togglePresent(
                        oldConfig);
                popup.presentTab.notifyAdapter();
            }
        } else {
            DecorationConfigRes oldConfig = PresentDecorationManager.getInstance()
                    .getDecorationConfig(popup.currentGiftType);
            if (oldConfig != null) {
                popup.selectedDecoration = null;
                PresentDecorationManager.getInstance()
                        .toggleDecoration(oldConfig);
                // The decoration type picks which tab list to redraw: 0 avatar, 1 bubble, 2 frame,
                // matching the order of the tabs list.
                switch (oldConfig.getDecorationType()) {
                case 0:
                    popup.avatarTab.notifyAdapter();
                    break;
                case 1:
                    popup.bubbleTab.notifyAdapter();
                    break;
                case 2:
                    popup.frameTab.notifyAdapter();
                    break;
                }
            }
        }
        // currentGiftType must be updated last, because the block above reads it as the old page's
        // type. For example, swiping from page 0 to page 2 first clears the present, then sets the
        // type to 1.
        switch (position) {
        case 0:
            popup.currentGiftType = 4;
            break;
        case 1:
            popup.currentGiftType = 0;
            break;
        case 2:
            popup.currentGiftType = 1;
            break;
        case 3:
            popup.currentGiftType = 2;
            break;
        }
    }
}
