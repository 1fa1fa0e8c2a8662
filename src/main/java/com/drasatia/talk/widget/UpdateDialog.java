/*
 * Builds a dialog in code from a message line and a confirm button, fills in the message each time
 * it is prepared from the upgrade config in the run-config preferences, and deletes that config
 * when the user confirms.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.VoiceValueConfigRes;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;

/**
 * Tells the user that the voice value has reached a new level, from the config stored under
 * "voice_value_config_upgrade". Confirming removes that entry, so the tip is shown once.
 */
public class UpdateDialog extends BaseDialog {

    private TextView messageText;

    public UpdateDialog(Context context, BaseActivity activity) {
        super(context, activity);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Sets 16 dp of padding, converted to pixels; at a density of 3.0 that is 48 px, and the
        // cast drops any fraction.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
        content.setPadding(padding, padding, padding, padding);
        // The message view is child 0 and the button is child 1. onContentBound looks both up by
        // these positions, so reordering the addView calls breaks it.
        content.addView(new TextView(context));
        Button confirm = new Button(context);
        confirm.setText("知道了");
        content.addView(confirm);
        bindContent(content);
    }

    @Override
    public void onContentBound(View view) {
        LinearLayout content = (LinearLayout) view;
        messageText = (TextView) content.getChildAt(0);
        // The dialog itself handles the click, in onClick.
        content.getChildAt(1).setOnClickListener(this);
    }

    @Override
    protected void onPrepare() {
        VoiceValueConfigRes config = (VoiceValueConfigRes) PrefsObjectStore.getObject(
                PreferencesUtil.getRunConfigPrefs(), "voice_value_config_upgrade");
        // With no stored config the message keeps its previous text, which is empty on the first
        // show.
        if (config != null) {
            // A %d argument that is not an integer type makes String.format throw, so the getters
            // used for the three %d values must return integers.
            messageText.setText(String.format("恭喜！你的音值升级为「%s」\n当前音值：%d\n每天可发好友请求：%d次\n录音最长：%d秒",
                    config.getLevelName(), config.getVoiceValueInt(), config.getFriendsRequestCount(),
                    config.getMaxRecordingSession()));
        }
    }

    @Override
    public void onClick(View v) {
        // The entry is removed before dismissing, so a later onPrepare finds nothing and the same
        // upgrade is not announced again.
        PrefsObjectStore.removeObject(PreferencesUtil.getRunConfigPrefs(), "voice_value_config_upgrade");
        dismissIfShowing();
    }
}
