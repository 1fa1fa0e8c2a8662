/*
 * Handles the reply to a settings-screen request by parsing it as a ResponseResult. A true result
 * makes the activity log out and restart; a reply that fails to parse, or any other exception,
 * finishes every activity and opens the loading screen. A false or null result and a network
 * failure do nothing.
 */
package com.drasatia.talk.activity;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.network.callback.BaseResponseHandler;

class SettingsRequestCallback extends BaseResponseHandler {
    final MoreSettingsActivity settingsActivity;

    SettingsRequestCallback(MoreSettingsActivity act, BaseActivity activity, ResponseListener listener) {
        super(activity, listener);
        settingsActivity = act;
    }

    @Override
    public void handleSuccess(String tip) {
        Gson gson = new Gson();
        try {
            ResponseResult result = gson.fromJson(tip, ResponseResult.class);
            // The cast below uses the base handler's activity field; a ClassCastException there
            // lands in the generic catch, which restarts at the loading screen.
            if (result != null && result.getResult()) {
                ((MoreSettingsActivity) activity).logoutAndRestart();
            }
        } catch (JsonSyntaxException e) {
            AppManager.log('e', "MoreSettingsActivity", "JSON解析出错:" + e.getMessage());
            Intent intent = new Intent(settingsActivity, LoadingActivity.class);
            AppManager.getInstance().finishAllActivities();
            settingsActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppManager.log('e', "MoreSettingsActivity", "未知异常:" + e.getMessage());
            Intent intent = new Intent(settingsActivity, LoadingActivity.class);
            AppManager.getInstance().finishAllActivities();
            settingsActivity.startActivity(intent);
        }
    }

    @Override
    public void handleFailure(String tip) {
    }
}
