/*
 * Compound view for an avatar in a ranking list: it inflates its own layout into itself, loads the
 * avatar from a URL, shows a medal for the top three ranks and shows an optional relationship
 * icon. Every constructor goes through initView, so the image fields are set before setRank or
 * setRelationship is called.
 */
package com.drasatia.talk.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasatia.talk.R;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 排行榜头像
 */
public class DiscoverRankHeaderView extends RelativeLayout {

    private View root;
    private ImageView headerImage;
    private ImageView levelImage;
    private ImageView relationshipImage;

    public DiscoverRankHeaderView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public DiscoverRankHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public DiscoverRankHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument super constructor exists only from API 21, which is why this constructor
     * carries the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DiscoverRankHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflating with attachToRoot true adds the layout as children of this view, so the lookups
     * search those children; the attrs and style arguments are not read.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        root = LayoutInflater.from(context).inflate(R.layout.view_discover_rank_header, this, true);
        headerImage = (ImageView) root.findViewById(R.id.discover_rank_header_img);
        levelImage = (ImageView) root.findViewById(R.id.discover_rank_header_lv_img);
        relationshipImage = (ImageView) root.findViewById(R.id.discover_rank_header_relationship_img);
    }

    public void setRank(String imgUrl, int rank) {
        ImageLoader.getInstance().displayImage(imgUrl, headerImage, ImageOptionsFactory.getPlainOptions());
        // Rank is zero-based: 0, 1 and 2 show the first, second and third medal. Any other value,
        // such as 3 or -1, hides the medal but keeps its space, because it uses INVISIBLE rather
        // than GONE.
        switch (rank) {
            case 0:
                levelImage.setImageResource(R.drawable.first_small);
                levelImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                levelImage.setImageResource(R.drawable.second_small);
                levelImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                levelImage.setImageResource(R.drawable.third_small);
                levelImage.setVisibility(View.VISIBLE);
                break;
            default:
                levelImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void setRelationship(int relationship) {
        // 0 removes the icon from the layout; 2 sets the heart image and falls through to show it;
        // any other value shows the icon with whatever image it already has.
        switch (relationship) {
            case 0:
                relationshipImage.setVisibility(GONE);
                break;
            case 2:
                relationshipImage.setImageResource(R.drawable.ic_love);
            default:
                relationshipImage.setVisibility(VISIBLE);
                break;
        }
    }
}
