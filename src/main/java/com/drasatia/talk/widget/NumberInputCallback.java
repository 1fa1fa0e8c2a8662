/*
 * Opens the free-number input by hiding the gift area when the first list entry, labeled "其他数量",
 * is picked.
 */
package com.drasatia.talk.widget;

class NumberInputCallback implements GiftNumPopup.OnNumberSelectedListener {
    final GiftSelectPopup popup;

    NumberInputCallback(GiftSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(int position, String text) {
        if (position == 0 && text.equals("其他数量")) {
            popup.setGiftAreaVisible(false);
        }
    }
}
