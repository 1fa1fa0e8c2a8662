/*
 * Gives a task list row cached access to its title, description, status text and next-arrow icon;
 * each is found under itemView on its first getter call and reused afterwards.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;

public class TaskItemHolder extends BaseViewHolder {

    private TextView titleText;
    private TextView descriptionText;
    private TextView statusText;
    private ImageView nextIcon;

    /**
     * No lookups happen here; a getter whose id is absent returns null and tries the search again
     * on its next call.
     */
    public TaskItemHolder(View taskItemHolder) {
        super(taskItemHolder);
    }

    public TextView getTitleText() {
        if (titleText == null) {
            titleText = (TextView) itemView.findViewById(R.id.item_task_title);
        }
        return titleText;
    }

    public TextView getDescriptionText() {
        if (descriptionText == null) {
            descriptionText = (TextView) itemView.findViewById(R.id.item_task_description);
        }
        return descriptionText;
    }

    public TextView getStatusText() {
        if (statusText == null) {
            statusText = (TextView) itemView.findViewById(R.id.item_task_status);
        }
        return statusText;
    }

    public ImageView getNextIcon() {
        if (nextIcon == null) {
            nextIcon = (ImageView) itemView.findViewById(R.id.item_task_next);
        }
        return nextIcon;
    }

}
