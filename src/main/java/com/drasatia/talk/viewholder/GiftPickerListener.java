/*
 * Bridges GiftNumPopup selections to a GiftNumberViewHolder: the "other amount" entry opens the
 * typed input area with the keyboard, any other entry becomes the shown count, and every selection
 * is then passed on to the holder's pickerListener.
 */
package com.drasatia.talk.viewholder;

import android.view.inputmethod.InputMethodManager;

import com.drasatia.talk.util.InputMethodUtils;
import com.drasatia.talk.widget.GiftNumPopup;

class GiftPickerListener implements GiftNumPopup.OnNumberSelectedListener {

    final GiftNumberViewHolder owner;

    GiftPickerListener(GiftNumberViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(int num, String numString) {
        // Only an entry with num 0 and exactly this label opens the input area.
        if (num == 0 && numString.equals("其他数量")) {
            owner.inputHolder.inputArea.requestFocus();
            // 显示键盘
            InputMethodUtils.getInstance().toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            owner.setInputVisible(false);
        } else {
            owner.numText.setText(numString);
        }

        owner.pickerListener.onClick(num, numString);
    }
}
