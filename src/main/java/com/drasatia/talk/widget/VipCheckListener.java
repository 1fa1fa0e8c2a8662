/*
 * Copies the private-give checkbox state into the popup's privateGive flag, which sendPresent puts
 * into each present it builds.
 */
package com.drasatia.talk.widget;

import android.widget.CompoundButton;

class VipCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GiftSelectPopup popup;

    VipCheckListener(GiftSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        popup.privateGive = isChecked;
    }
}
