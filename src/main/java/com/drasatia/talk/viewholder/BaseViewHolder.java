/*
 * Stores the row view that subclasses search by id. The static tag is shared, so it names the
 * class of the most recently built holder.
 */
package com.drasatia.talk.viewholder;

import android.view.View;

public class BaseViewHolder {
    protected static String tag;
    protected View itemView;

    public BaseViewHolder(View itemView){
        tag = this.getClass().getName();
        this.itemView = itemView;
    }

}
