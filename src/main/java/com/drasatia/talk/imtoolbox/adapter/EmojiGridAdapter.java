/*
 * Shows each ToolMessage in an emoji grid cell by putting its summary text into the
 * im_tool_emoji_item layout's text view, using the application's typeface when one is set.
 */
package com.drasatia.talk.imtoolbox.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.imtoolbox.module.ToolMessage;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

import java.util.Collection;

public class EmojiGridAdapter extends KJAdapter<ToolMessage> {

    public EmojiGridAdapter(AbsListView view, Collection<ToolMessage> faces) {
        super(view, faces, R.layout.im_tool_emoji_item);
    }

    @Override
    public void convert(AdapterHolder viewHolder, ToolMessage data,
                                     boolean moving) {
        TextView textView = (TextView) viewHolder.getView(R.id.im_emoji_item);
        // With no application typeface, the view keeps whatever typeface the layout gives it.
        if (JuziApplication.getInstance().getTypeface() != null) {
            textView.setTypeface(JuziApplication.getInstance().getTypeface());
        }
        textView.setText(data.getSummary());
    }
}
