/*
 * Handles a tap on a gift-count row: closes the popup first, then, if a listener is set, reports
 * the row position and the label at that position in the popup's items list, which holds the same
 * labels as the adapter.
 */
package com.drasatia.talk.widget;

import android.view.View;
import android.widget.AdapterView;

class GiftNumItemClickListener implements AdapterView.OnItemClickListener {
    final GiftNumPopup popup;

    GiftNumItemClickListener(GiftNumPopup popUp) {
        this.popup = popUp;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        popup.dismiss();
        if (popup.listener != null)
            popup.listener.onClick(position, popup.items.get(position));
    }

}
