/*
 * Shows one recommended app in a list row and opens it when its use button is tapped. Views are
 * found lazily under itemView and cached. bind() stores the app and wires up the button, and
 * onClick() chooses how to open the app's Android URL.
 */
package com.drasatia.talk.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.WebExternalLinkActivity;
import com.drasatia.talk.entity.RecommendedAppRes;

public class RecommendedAppHolder extends BaseViewHolder implements View.OnClickListener {

    private ImageView icon;
    private TextView nameText;
    private TextView descriptionText;
    private TextView highLightsText;
    private Button useButton;
    private RecommendedAppRes recommendedApp;
    private Context context;

    public RecommendedAppHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    /**
     * Must run before any tap, because onClick() reads recommendedApp; binding again just replaces
     * the app and sets the same listener again on the cached button.
     */
    public void bind(RecommendedAppRes app) {
        recommendedApp = app;

        getUseButton().setOnClickListener(this);
    }

    public ImageView getIcon() {
        if (icon == null) {
            icon = (ImageView) itemView.findViewById(R.id.recommend_app_icon);
        }
        return icon;
    }

    public TextView getDescriptionText() {
        if (descriptionText == null) {
            descriptionText = (TextView) itemView.findViewById(R.id.recommend_app_description);
        }
        return descriptionText;
    }

    public TextView getNameText() {
        if (nameText == null) {
            nameText = (TextView) itemView.findViewById(R.id.recommend_app_name);
        }
        return nameText;
    }

    public TextView getHighLightsText() {
        if (highLightsText == null) {
            highLightsText = (TextView) itemView.findViewById(R.id.recommend_app_high_lights);
        }
        return highLightsText;
    }

    public Button getUseButton() {
        if (useButton == null) {
            useButton = (Button) itemView.findViewById(R.id.recommend_app_use);
        }
        return useButton;
    }

    @Override
    public void onClick(View v) {
        // Compares by reference with the cached button, so only clicks from that exact view take
        // effect.
        if (v == getUseButton()) {
            // A URL ending exactly in .apk goes to the system with ACTION_VIEW. Any other URL
            // opens in WebExternalLinkActivity, including one ending in .APK, since endsWith is
            // case-sensitive. A null URL throws NullPointerException at endsWith.
            if (recommendedApp.getAndroidUrl().endsWith(".apk")) {
            	Uri uri = Uri.parse(recommendedApp.getAndroidUrl());
            	Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            	context.startActivity(intent);
            } else {
                Intent intent = WebExternalLinkActivity.createIntent(context, recommendedApp.getAndroidUrl());
                context.startActivity(intent);
            }
        }
    }
}
