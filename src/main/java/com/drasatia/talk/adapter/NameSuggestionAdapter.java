/*
 * Feeds name suggestions to an AutoCompleteTextView. Callers fill the list through clearItems,
 * addItem or setItems. The filter returns that list unchanged whatever is typed, so the dropdown
 * shows exactly what was last supplied. getView and getDropDownView both bind rows through one
 * method, which inflates a row only when no recycled view is passed in.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick data binding between a list and view items within the AutoCompleteTextView
 */
public class NameSuggestionAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    private List<String> items;
    private NameFilter nameFilter;

    public NameSuggestionAdapter() {
        // The application context comes from JuziApplication, so the adapter can be created
        // without an activity.
        this.context = JuziApplication.mContext;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return bindView(i, view, viewGroup);
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return bindView(i, view, viewGroup);
    }
    private View bindView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.auto_comlete_dropdown_item, null);
        }
        final TextView textView = (TextView) convertView.findViewById(R.id.auto_complete_name);
        // An out-of-range index is caught and printed, and the row keeps whatever text it already
        // had.
        try{
            textView.setText(items.get(position));
        } catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    @Override
    public Filter getFilter() {
        // The filter is created on first use and then reused, so the widget always gets the same
        // instance.
        if(nameFilter == null){
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    /**
     * 清除所有结果
     */
    public void clearItems(){
        if(items!=null){
            items.clear();
        }
    }

    public void addItem(String name){
        if(items != null){
            items.add(name);
        }
    }

    /**
     * This replaces the list reference instead of copying it; with a null list, clearItems and
     * addItem do nothing.
     */
    public void setItems(List<String> names){
        items = names;
    }
    class NameFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence charSequence){
            FilterResults filterResults = new FilterResults();
            // No matching is done here: the typed text is ignored and the current items are
            // returned as they are.
            filterResults.values = items;
            filterResults.count = items.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A non-empty result redraws the rows; an empty result marks the data set invalid.
            if(filterResults.count>0){
                notifyDataSetChanged();
            } else{
                notifyDataSetInvalidated();
            }
        }
    }
}
