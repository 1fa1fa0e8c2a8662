/*
 * Shows each Faceicon in a face grid cell: its name goes to the label, and its PNG thumbnail is
 * loaded into the image view by a KJBitmap loader owned by this adapter.
 */
package com.drasatia.talk.imtoolbox.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.imtoolbox.module.Faceicon;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

import java.util.ArrayList;

public class FaceGridAdapter extends KJAdapter<Faceicon> {

	private KJBitmap imageLoader = new KJBitmap();

    public FaceGridAdapter(AbsListView view, ArrayList<Faceicon> faces) {
        super(view, faces, R.layout.im_tool_face_item);
    }

    @Override
    public void convert(AdapterHolder viewHolder, Faceicon data,
            boolean moving) {
        ImageView gifImageView = (ImageView) viewHolder.getView(R.id.im_face_item);
        TextView tv = (TextView) viewHolder.getView(R.id.im_face_name_item);
        tv.setText(data.getName());
        // The thumbnail path is the pack's thumbs folder, then a slash, the icon id and .png, for
        // example folder/12.png.
        imageLoader.display(gifImageView, data.getFolderPathThumbs()+"/"+data.getId()+".png");
    }
}
