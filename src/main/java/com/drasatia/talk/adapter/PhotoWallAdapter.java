/*
 * Fills a photo wall grid with user image thumbnails, loaded through ImageLoader. The placeholder
 * options are chosen once from the owner's gender, or gender 0 when no user is given. Each row's
 * only ImageView is stored directly as the view tag instead of a holder object.
 */
package com.drasatia.talk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserImage;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoWallAdapter extends BaseAdapter {

    private List<UserImage> photos;
    private Context context;
    private DisplayImageOptions options;

    public PhotoWallAdapter(BaseActivity activity, List<UserImage> photos, UserBasic user) {
        this.photos = photos;
        // Inflation uses the application context; the activity argument is not stored.
        this.context = JuziApplication.mContext;
        this.options = ImageOptionsFactory.getAvatarOptions(user == null ? 0 : user.getGender());
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_photo_wall, null);
            img = (ImageView) convertView.findViewById(R.id.img_photo_wall);
            // The tag is the ImageView itself, so recycled views skip findViewById.
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(photos.get(position).getThumb(), img, options);
        return convertView;
    }
}
