/*
 * Stand-in for KJFrameForAndroid's (org.kymjs.kjframe, not served by any registry) KJAdapter: a
 * list adapter over a collection that inflates one layout per item, keeps an AdapterHolder on it
 * and lets the subclass fill it in convert, telling it whether the list is being scrolled.
 */
package org.kymjs.kjframe.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class KJAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    protected final Collection<T> mDatas;
    protected final int mItemLayoutId;
    protected boolean isScrolling;

    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        view.setOnScrollListener(this);
    }

    public abstract void convert(AdapterHolder helper, T item, boolean isScrolling);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        if (mDatas instanceof List) {
            return ((List<T>) mDatas).get(position);
        }
        Iterator<T> it = mDatas.iterator();
        for (int i = 0; i < position; i++) {
            it.next();
        }
        return it.next();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder;
        if (convertView == null) {
            holder = new AdapterHolder(LayoutInflater.from(parent.getContext())
                    .inflate(mItemLayoutId, parent, false));
        } else {
            holder = (AdapterHolder) convertView.getTag();
        }
        convert(holder, getItem(position), isScrolling);
        return holder.getConvertView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isScrolling = scrollState != SCROLL_STATE_IDLE;
        // Items drawn while scrolling are drawn again once the list rests.
        if (!isScrolling) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
