/*
 * Holds one recent-visitor row with avatar, gender icon, name and time views. Each view is found
 * by id on its first getter call and cached for reuse across binds.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;

public class RecentVisitorViewHolder extends BaseViewHolder {
    private ImageView header;
    private ImageView gender;
    private TextView name;
    private TextView time;

    public RecentVisitorViewHolder(View itemView) {
        super(itemView);
    }

    public ImageView getHeader() {
        if (header == null)
            header = (ImageView) itemView.findViewById(R.id.recent_visitors_header);
        return header;
    }


    /**
     * Gender comes back as an ImageView rather than text, unlike the gender-age text views of the
     * call holders.
     */
    public ImageView getGender() {
        if (gender == null)
            gender = (ImageView) itemView.findViewById(R.id.recent_visitors_gender);
        return gender;
    }

    public TextView getName() {
        if (name == null)
            name = (TextView) itemView.findViewById(R.id.recent_visitors_name);
        return name;
    }

    /**
     * Cached like the others; a missing id yields null and the search repeats on each call.
     */
    public TextView getTime() {
        if (time == null)
            time = (TextView) itemView.findViewById(R.id.recent_visitors_time);
        return time;
    }


}
