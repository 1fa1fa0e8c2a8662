package com.drasatia.talk.imtoolbox.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.imtoolbox.module.Faceicon;

import org.b.a.b_2;
import org.b.a.f.a_2;
import org.b.a.f.c_2;

import java.util.ArrayList;

/**
 * Shows each face's name and its PNG thumbnail.
 */
public class FaceGridAdapter extends c_2<Faceicon> {

	/**
	 * One loader per adapter, shared by all cells.
	 */
	private b_2 imageLoader = new b_2();

    public FaceGridAdapter(AbsListView view, ArrayList<Faceicon> faces) {
        super(view, faces, R.layout.im_tool_face_item);
    }

    @Override
    public void a(a_2 viewHolder, Faceicon data,
            boolean moving) {
        ImageView gifImageView = (ImageView) viewHolder.a(R.id.im_face_item);
        TextView tv = (TextView) viewHolder.a(R.id.im_face_name_item);
        tv.setText(data.getName());
        // The thumbnail path is the thumbs folder, then the face id with a .png suffix, e.g.
        // folder/12.png.
        imageLoader.a(gifImageView, data.getFolderPathThumbs()+"/"+data.getId()+".png");
    }
}
