/*
 * Holds one avatar choice cell with an image view and a cover view, each found on its getter's
 * first call and cached for later calls.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.drasatia.talk.R;

/**
 * 头像选择的单个图片
 *
 */
public class NetHeaderImageViewHolder extends BaseViewHolder {

    private ImageView image;

    private ImageView cover;

    public NetHeaderImageViewHolder(View itemView) {
        // Nothing is looked up here; the getters find their views on first use.
        super(itemView);
    }

    public ImageView getImage() {
        if (image == null) {
            image = (ImageView) itemView.findViewById(R.id.net_header_image_item);
        }
        return image;
    }

    public ImageView getCover() {
        if (cover == null) {
            cover = (ImageView) itemView.findViewById(R.id.net_header_image_cover);
        }
        return cover;
    }
}
