/*
 * Shows the installed version on an about screen and opens the user agreement page in a web
 * activity. Tapping the icon five times in quick succession flips a stored flag that turns log
 * upload on or off. initData loads the saved flag and the agreement address. onClick flips the
 * flag, writes it back to the IM data preferences, asks AppManager to refresh it, and starts or
 * stops logcat capture.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.LogCatUtil;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;

public class AboutActivity extends BaseActivity {

	public static final String TAG = "AboutActivity";

	private ImageView iconView;
	private TextView versionView;

	private int clickCount;
	/**
	 * Number of rapid taps on the icon needed to flip the log upload flag.
	 */
	private final int clickThreshold = 5;
	private boolean logUploadEnabled;
	/**
	 * Time of the previous icon tap in milliseconds; onClick measures each new tap's gap from it.
	 */
	private long lastClickTime;
	private String agreementUrl;

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);

		initUi();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.meAbout);
	}

	@Override
	protected void initListeners() {
		versionView = (TextView) findViewById(R.id.about_version);
		iconView = (ImageView) findViewById(R.id.about_icon);
		TextView agreement = (TextView) findViewById(R.id.about_agreement);

		agreement.setOnClickListener(this);
        iconView.setOnClickListener(this);

        String appName = getResources().getString(R.string.app_name);
        try {
            // The version name comes from the package info; if the lookup fails, the app name is
            // shown instead.
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String strVersion = pi.versionName;
            versionView.setText("Ver " + strVersion);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            versionView.setText(appName);
        }
	}

	@Override
	protected void initData() {
		preferences = PreferencesUtil.getInstance(this).getImDataPrefs();
		logUploadEnabled = preferences.getBoolean("isOpenLogUpload", false);
		agreementUrl = ConfigManager.getInstance().getValue("agreementUrl");
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.about_icon:
				// A gap over 1000 ms restarts the count, so the toggle needs five taps, each
				// within a second of the last. For example, taps at 0, 400, 900, 1300 and 1700 ms
				// toggle on the fifth, but a pause until 2800 ms starts the count again at one.
				if (System.currentTimeMillis() - lastClickTime > 1000L) {
					clickCount = 0;
				}
				clickCount = clickCount + 1;
				if (clickCount >= clickThreshold) {
					logUploadEnabled = !logUploadEnabled;
					// The new value goes under the same key that initData reads, so it is still
					// there the next time this screen opens.
					PreferencesUtil.putBoolean(preferences, "isOpenLogUpload",
							logUploadEnabled);
                    AppManager.refreshLogUploadFlag();
					//重置计数
					clickCount = 0;
					if (logUploadEnabled) {
						LogCatUtil.startLogcat(false);
						LogUtil.d("LogCatUtil", "\u5f00\u542f\u65e5\u5fd7\u4e0a\u4f20\u529f\u80fd----AboutActivity");
						ToastUtil.showToast("\u5f00\u542flog\u65e5\u5fd7\u4e0a\u4f20\u529f\u80fd");
					} else {
						LogCatUtil.stopLogcat(false);
						ToastUtil.showToast("\u5173\u95edlog\u65e5\u5fd7\u4e0a\u4f20\u529f\u80fd");
					}
				}
				// Stored after the check, including on the toggling tap, so the next tap is timed
				// from this one.
				lastClickTime = System.currentTimeMillis();
				break;

			case R.id.about_agreement:
				Intent intent = new Intent(this, WebExternalLinkActivity.class);
				// Passes the agreement address loaded in initData under the "url" extra.
				intent.putExtra("url", agreementUrl);
				startActivity(intent);
				break;
		}
	}
	
	@Override
    protected String getPageName() {
    	return JuziApplication.mContext.getString(R.string.viewAbout);
    }
}
