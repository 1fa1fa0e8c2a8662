/*
 * Forwards a grid cell tap to its GiftPagerAdapter. A position inside the page's item list goes to
 * onItemSelected, and then every page is redrawn; any other position is only logged.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.AppManager;

import java.util.List;

class GiftItemClickListener implements AdapterView.OnItemClickListener {

    final GiftPagerAdapter owner;

    /**
     * These are the page's own items, so position is relative to the page and not to the full data
     * list.
     */
    final List data;

    GiftItemClickListener(GiftPagerAdapter owner,List data) {
        super();
        this.owner = owner;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppManager.log('d', GiftPagerAdapter.tag, "position-->" + position);
        if (position < data.size() && position >= 0) {
            owner.onItemSelected(position,data);
            owner.notifyPages();
        } else {
            AppManager.log('e', GiftPagerAdapter.tag, "click position out of index");
        }
    }
}
