/*
 * Extends the view click listener with item callbacks that carry the clicked view and position,
 * plus either a Bundle or a BaseEntity, alongside item type codes 0 through 10.
 */
package com.drasatia.talk.callback;

import android.os.Bundle;
import android.view.View;

import com.drasatia.talk.entity.BaseEntity;

public interface ItemClickListener extends View.OnClickListener {
    int ITEM_TYPE_0 = 0;
    int ITEM_TYPE_1 = 1;
    int ITEM_TYPE_2 = 2;
    int ITEM_TYPE_3 = 3;
    int ITEM_TYPE_4 = 4;
    int ITEM_TYPE_5 = 5;
    int ITEM_TYPE_6 = 6;
    int ITEM_TYPE_7 = 7;
    int ITEM_TYPE_8 = 8;
    int ITEM_TYPE_9 = 9;
    int ITEM_TYPE_10 = 10;

    void onItemClickBundle(View itemView, int position, Bundle data);

    void onItemClickEntity(View itemView, int position, BaseEntity entity);
}
