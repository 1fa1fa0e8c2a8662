/*
 * Stand-in for KJFrameForAndroid's (org.kymjs.kjframe, not served by any registry) AdapterHolder:
 * the holder a KJAdapter keeps on each item view, finding and caching the views of that item.
 */
package org.kymjs.kjframe.widget;

import android.util.SparseArray;
import android.view.View;

public class AdapterHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    AdapterHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    View getConvertView() {
        return convertView;
    }

    /** The view with this id inside the item; looked up once, then taken from the cache. */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
