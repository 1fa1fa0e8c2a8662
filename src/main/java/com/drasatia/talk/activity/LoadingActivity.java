/*
 * Runs the launch sequence and, once it may proceed, shows a splash that after three seconds
 * branches on the application's login status. showSplash is reached either straight from onCreate
 * or, after a database upgrade, through onJuziMessageChanged. Its delayed callback runs
 * checkLoginStatus, which either completes login at once or reveals the register/login choice. The
 * banner rotation runs on delayed BANNER_SWITCH_WHAT messages on the inherited handler. It starts
 * only once the login choice is shown, pauses while the user drags, and is cancelled in onDestroy
 * along with the splash callback.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.LoadingBannerAdapter;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.LoadingImageRes;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.library.DatabaseUpgradeTask;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.ResponseResultHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.service.GetLoadingImageConfig;
import com.drasatia.talk.umlogin.ThirdLogin;
import com.drasatia.talk.util.StorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Splash and login-choice screen. Before the splash it requires mounted external storage and a
 * ready ImageLoader. When the database needs an upgrade, the splash is delayed until the upgrade
 * reports back through onJuziMessageChanged.
 */
public class LoadingActivity extends BaseActivity implements ChangeListener {

	/**
	 * Delay between automatic banner switches, and also the delay after a drag ends before the
	 * next switch.
	 */
	private static final long BANNER_INTERVAL_MS = 2500;
	/**
	 * Message code of banner switches; start and stop remove only messages with this code, so
	 * other messages on the shared handler are left alone.
	 */
	private static final int BANNER_SWITCH_WHAT = 100;

	/**
	 * How long the splash layout stays up before checkLoginStatus runs.
	 */
	private static final int SPLASH_DELAY_MS = 3000;

	/**
	 * Request code of the fatal start-up alerts; onItemChanged finishes the activity when this
	 * code comes back.
	 */
	private static final int REQUEST_ALERT_EXIT = 1;

	private ViewPager bannerPager;
	private CirclePageIndicator bannerIndicator;
	private LoadingBannerAdapter bannerAdapter;
	private RelativeLayout loginArea;
	private LinearLayout txtArea;
	private Button registerButton;
	private Button loginButton;

	private ImageView launcherBg;
	private ImageView loginBg;

	private Bitmap backgroundBitmap;
	private ArrayList<LoadingImageRes> loadingImages;

	/**
	 * Owns the delayed splash callback and is kept so onDestroy can cancel it; it stays null until
	 * showSplash has run.
	 */
	private Handler splashHandler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without mounted storage nothing else is set up (no layout and no upgrade check), and the
		// only way out is the alert.
		if (!StorageUtil.isExternalStorageMounted()) {
			showAlertDialog(REQUEST_ALERT_EXIT, "警告", "当前没有SD卡或SD卡被占用，应用无法启动", "关闭应用");
		} else {
			// An IOException while setting the loader up again ends start-up with the
			// storage-space alert and skips the upgrade check entirely.
			if (!ImageLoader.getInstance().isInited()) {
				AppManager.log('w', tag, "重新初始化ImageLoader");
				try {
					JuziApplication.initImageLoad();
				} catch (IOException e) {
					e.printStackTrace();
					showAlertDialog(REQUEST_ALERT_EXIT, "警告", "当前SD卡存储空间不足或正在准备存储空间，应用无法启动，请稍后再试", "关闭应用");
					return;
				}
			}

			// The activity is both the task's context and its ChangeListener; when an upgrade
			// runs, the splash appears only after onJuziMessageChanged receives DB_UPDATE.
			DatabaseUpgradeTask task = new DatabaseUpgradeTask(this, this);
			if (!task.needsUpgrade()) {
				showSplash();
				handleIntent(getIntent());
			} else {
				task.start();
			}
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Acts only when the boolean extra "mBoolean" is true and shows an alert with request code
	 * 12000. The first three strings of "stringArray" go to showAlertDialog in the same order as
	 * the title, message and button of the fatal alerts. With a missing array or fewer than three
	 * strings, the kicked-out text and button from resources are used with no title. onNewIntent
	 * calls this too, so an intent delivered to a running instance shows the same alert.
	 */
	private void handleIntent(Intent intent) {
		if (intent.getBooleanExtra("mBoolean", false)) {
			String[] msg = intent.getExtras().getStringArray("stringArray");
			if (msg != null && msg.length >= 3) {
				showAlertDialog(12000, msg[0], msg[1], msg[2]);
			} else {
				showAlertDialog(12000, null, getString(R.string.kickedOut), getString(R.string.kickedToLogin));
			}
		}
	}

	/**
	 * Must run on the UI thread, because new Handler() binds to the calling thread's Looper.
	 * onCreate and the runOnUiThread path in onJuziMessageChanged both satisfy this.
	 */
	final void showSplash() {
		// The layout is set before initUi so the view lookups in initListeners resolve against the
		// loading screen's ids.
		setContentView(R.layout.layout_loading);
		initUi();

		Handler handler = new Handler();
		splashHandler = handler;
		// With the splash shown at t = 0 ms, checkLoginStatus runs at t = 3000 ms unless onDestroy
		// has removed the callback first.
		handler.postDelayed(new LoadingStartRunnable(this), SPLASH_DELAY_MS);
	}

	/**
	 * 数据库更新完毕后载入启动页
	 */
	private static class LoadingFinishRunnable implements Runnable {
		private LoadingActivity activity;

		public LoadingFinishRunnable(LoadingActivity activity) {
			this.activity = activity;
		}

		public void run() {
			activity.showSplash();
		}
	}

	/**
	 * 启动页延时结束后检查登录状态
	 */
	private static class LoadingStartRunnable implements Runnable {
		private LoadingActivity activity;

		public LoadingStartRunnable(LoadingActivity activity) {
			this.activity = activity;
		}

		public void run() {
			activity.checkLoginStatus();
		}
	}

	/**
	 * 拖动时暂停广告图片轮播，停止后恢复
	 */
	private static class LoadingPageChangeListener implements ViewPager.OnPageChangeListener {
		private LoadingActivity activity;

		public LoadingPageChangeListener(LoadingActivity activity) {
			this.activity = activity;
		}

		/**
		 * The argument is a scroll state. IDLE restarts the timer and DRAGGING cancels it, so no
		 * page switch happens under the user's finger; SETTLING leaves any pending switch in
		 * place.
		 */
		public void onPageScrollStateChanged(int position) {
			switch (position) {
			case ViewPager.SCROLL_STATE_IDLE:
				// This also fires after each automatic page switch settles; startBannerRotation
				// replaces the pending message, so switches do not pile up.
				activity.startBannerRotation();
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				activity.stopBannerRotation();
				break;
			default:
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
		}
	}

	@Override
	public void onItemChanged(int requestCode) {
		super.onItemChanged(requestCode);
		// Only the fatal-alert code is acted on; the 12000 kicked-out alert leaves this activity
		// open.
		switch (requestCode) {
		case REQUEST_ALERT_EXIT:
			finish();
			break;
		default:
			break;
		}
	};

	@Override
	protected void initListeners() {
		bannerPager = (ViewPager) findViewById(R.id.loading_banner_page);
		bannerIndicator = (CirclePageIndicator) findViewById(R.id.loading_banner_indicator);
		loginArea = (RelativeLayout) findViewById(R.id.login_area);
		txtArea = (LinearLayout) findViewById(R.id.txt_area);
		registerButton = (Button) findViewById(R.id.login_register);
		loginButton = (Button) findViewById(R.id.login_login);
		launcherBg = (ImageView) findViewById(R.id.launcher_bg);
		loginBg = (ImageView) findViewById(R.id.login_bg);
	}

	@Override
	protected void initData() {
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		loadingImages = GetLoadingImageConfig.loadCachedImages();

		// Each cached image is checked in list order: its window must contain now (both ends
		// inclusive), it must have loaded and its bytes must be non-empty. Every match is decoded
		// and shown, so the last match wins. For example, at now = 1000 with windows [0, 2000] and
		// [500, 1000], both match and the second is displayed.
		if (null != loadingImages && loadingImages.size() > 0) {
			long nowTime = System.currentTimeMillis();
			for (LoadingImageRes lir : loadingImages) {
				if (nowTime >= lir.getEffectedFrom() && nowTime <= lir.getEffectedTo() && lir.isSuccess() && null != lir.getImageData()
						&& lir.getImageData().length > 0) {
					backgroundBitmap = BitmapFactory.decodeByteArray(lir.getImageData(), 0, lir.getImageData().length);
					launcherBg.setImageBitmap(backgroundBitmap);
				}
			}
		}

		// Both rotation methods do nothing while this inherited handler is null.
		handler = getHandler();

		// Rotation is not started here; it starts only when showLoginArea runs.
		bannerAdapter = new LoadingBannerAdapter();
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator.setViewPager(bannerPager);
	}

	final void stopBannerRotation() {
		if (null != handler && handler.hasMessages(BANNER_SWITCH_WHAT)) {
			handler.removeMessages(BANNER_SWITCH_WHAT);
		}
	}

	/**
	 * Sends a single delayed message, in place of any pending one; onMessage re-posts it after
	 * each switch to keep the rotation going.
	 */
	final void startBannerRotation() {
		if (null != handler) {
			handler.removeMessages(BANNER_SWITCH_WHAT);
			handler.sendEmptyMessageDelayed(BANNER_SWITCH_WHAT, BANNER_INTERVAL_MS);
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case BANNER_SWITCH_WHAT:
			
			// The next index wraps to the first page: with 3 pages and current item 2, (2 + 1) % 3
			// = 0. With zero or one page nothing is re-posted, so rotation stops until
			// startBannerRotation is called again.
			int count = bannerAdapter.getCount();
			if (count > 1) {
				int index = (bannerPager.getCurrentItem() + 1) % count;
				bannerPager.setCurrentItem(index, true);
				startBannerRotation();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 检查登录状态
	 */
	final void checkLoginStatus() {
		
		// SUCCESS completes login at once and reports the user as online, while OFFLINE and any
		// unlisted status show the register/login choice. FAILURE registers this activity with the
		// application and shows the choice only when checkAutoLogin returns false. PROGRESS only
		// registers, so the splash stays up; onDestroy calls clearActivity.
		switch (JuziApplication.getInstance().getStatus()) {
		case SUCCESS:
			ThirdLogin.onLoginSuccess(JuziApplication.getUserInfo(), this);
			
			ApiRequests.setActiveOnline(new SynchronousResponseHandler(this, null, ApiEndpoint.USERS_ACTIVE_ONLINE));
			
			break;
		case OFFLINE:
			showLoginArea();
			
			break;
		case FAILURE:
			JuziApplication.getInstance().registerActivity(this);
			if (!JuziApplication.getInstance().checkAutoLogin(this)) {
				showLoginArea();
			}
			
			break;
		case PROGRESS:
			JuziApplication.getInstance().registerActivity(this);
			
			break;
		default:
			
			showLoginArea();
			
			break;
		}
	}
	

	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
		super.onSuccess(content, endpoint);
	}

	@Override
	public void onFailure(String content, ApiEndpoint endpoint) {
		super.onFailure(content, endpoint);
		// A failed SECURITIES_LOGIN reaching this activity falls back to the login choice instead
		// of leaving the user on the splash.
		switch (endpoint) {
		case SECURITIES_LOGIN:
			showLoginArea();
			break;
		default:
			break;
		}
	}

	/**
	 * 载入登录页面
	 */
	private void showLoginArea() {
		// The launcher background is hidden and the login area slides in from the bottom. The page
		// change listener is attached and rotation started only here, so the banner stays still
		// during the splash.
		Animation fromBottomAnim = AnimationUtils.loadAnimation(this, R.anim.widget_from_bottom_appear);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_login_fade_out);
		launcherBg.setAnimation(anim);
		launcherBg.setVisibility(View.GONE);
		txtArea.setVisibility(View.VISIBLE);
		loginArea.setVisibility(View.VISIBLE);
		loginArea.startAnimation(fromBottomAnim);
		// Set on the indicator, which passes page events on from the pager it was bound to in
		// initData.
		bannerIndicator.setOnPageChangeListener(new LoadingPageChangeListener(this));
		startBannerRotation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_register:
			startActivity(new Intent(this, VerifyPhoneActivity.class));
			break;
		case R.id.login_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 检查设备
	 */
	public static void verifyDevice(BaseActivity activity, ResponseListener listener) {
		// The result goes to the given activity's onSuccess or onFailure as
		// USERS_ME_DEVICE_VERIFY; LoginActivity uses it to start third-party authorization.
		activity.showCancelableLoading(false, "");
		ApiRequests.verifyDevice(new ResponseResultHandler(activity, activity, ApiEndpoint.USERS_ME_DEVICE_VERIFY));
	}

	@Override
	public void onJuziMessageChanged(DbOperation op, JuziMessage message) {
		// Only DB_UPDATE counts as the end of the upgrade, and showSplash is moved onto the UI
		// thread; each such call builds the splash again.
		switch (op) {
		case DB_UPDATE:

			runOnUiThread(new LoadingFinishRunnable(this));
			break;
		default:
			break;
		}
	}

	@Override
	public void onUserBasicChanged(DbOperation op, UserBasic userInfo) {
	}

	@Override
	public void onFriendRelationChanged(DbOperation op, FriendRelation friendInfo) {
	}

	@Override
	public void onDailyStatusChanged(DbOperation op, DailyStatus dailyStatus) {
	}

	@Override
	public void onHongbaoResChanged(DbOperation op, HongbaoRes hongbao) {
	}

	@Override
	public void onDailyStatusCommentChanged(DbOperation op, DailyStatusComment comment) {
	}

	@Override
	public void onMessageReminderChanged(DbOperation op, MessageReminder reminder) {
	}

	@Override
	protected void onDestroy() {
		// Pending banner messages and the splash callback are removed, so neither a page switch
		// nor checkLoginStatus runs against a destroyed activity.
		JuziApplication.getInstance().clearActivity();
		stopBannerRotation();
		if (null != splashHandler) {
			splashHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewLoading);
	}
	
	/**
	 * Performs the same two steps as the SUCCESS branch of checkLoginStatus, for callers outside
	 * this class.
	 */
	public void autoLoginOnline(){
		ThirdLogin.onLoginSuccess(JuziApplication.getUserInfo(), this);
		
		ApiRequests.setActiveOnline(new SynchronousResponseHandler(this, null, ApiEndpoint.USERS_ACTIVE_ONLINE));
	}
}
