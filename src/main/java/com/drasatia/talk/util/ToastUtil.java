package com.drasatia.talk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.model.MediaFileType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * App-wide helpers: toasts, the main-thread handler, text and number checks, screen sizes, file
 * helpers, id generators, the call-state gates, emoticon package state and the horoscope and
 * voice level icons.
 */
public class ToastUtil {

	private static final String TAG = "ToastUtil";
	private static final Random random = new Random();
	private static Handler handler;

	private static final String[] HOROSCOPES = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
	private static final int[] HOROSCOPE_ICONS = {R.drawable.ic_horoscope_aries, R.drawable.ic_horoscope_taurus,
			R.drawable.ic_horoscope_gemini, R.drawable.ic_horoscope_cancer, R.drawable.ic_horoscope_leo,
			R.drawable.ic_horoscope_virgo, R.drawable.ic_horoscope_libra, R.drawable.ic_horoscope_scorpio,
			R.drawable.ic_horoscope_sagittarius, R.drawable.ic_horoscope_capricorn,
			R.drawable.ic_horoscope_aquarius, R.drawable.ic_horoscope_pisces};
	/**
	 * Levels below 1 use the first icon and levels above the last use the last one.
	 */
	private static final int[] VOICE_LEVEL_ICONS = {R.drawable.ic_voice_level_1, R.drawable.ic_voice_level_2,
			R.drawable.ic_voice_level_3, R.drawable.ic_voice_level_4, R.drawable.ic_voice_level_5,
			R.drawable.ic_voice_level_6, R.drawable.ic_voice_level_7, R.drawable.ic_voice_level_8,
			R.drawable.ic_voice_level_9, R.drawable.ic_voice_level_10};

	/**
	 * Emoticon package states, as EmoticonDownloadViewHolder shows them.
	 */
	private static final int PACKAGE_NORMAL = 0;
	private static final int PACKAGE_DOWNLOADED = 25;
	private static final int PACKAGE_NEED_VIP = 27;

	/* ---------------- toasts and the main thread ---------------- */

	public static Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/**
	 * Runs r on the main thread, after the work already queued there.
	 */
	public static void post(Runnable r) {
		getHandler().post(r);
	}

	public static void runOnMainThread(Runnable r) {
		post(r);
	}

	/**
	 * A toast may be asked for from any thread; it is always shown from the main thread.
	 * Duration 0 is Toast.LENGTH_SHORT and 1 Toast.LENGTH_LONG.
	 */
	public static void showToastForDuration(final String text, final int duration) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				@Override
				public void run() {
					showToastForDuration(text, duration);
				}
			});
			return;
		}
		Toast.makeText(JuziApplication.mContext, text, duration).show();
	}

	public static void showToast(String text) {
		showToastForDuration(text, Toast.LENGTH_SHORT);
	}

	public static void show(String text) {
		showToast(text);
	}

	public static void showMessage(String text) {
		showToast(text);
	}

	public static void showCheckingUpdate(Context context) {
		showToast("正在检查更新，请稍候");
	}

	/**
	 * Shows text in textId of the given toast layout, placed by gravity and the x and y offsets.
	 */
	public static void showCustomToast(Context context, int layoutId, int textId, String text, int gravity, int x, int y) {
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) view.findViewById(textId)).setText(text);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setGravity(gravity, x, y);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/* ---------------- text and numbers ---------------- */

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmptyString(String text) {
		return isEmpty(text);
	}

	/**
	 * Empty or whitespace only.
	 */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static String trimText(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * Digits only and short enough for Long.parseLong.
	 */
	public static boolean isNumeric(String text) {
		return text != null && text.matches("\\d{1,18}");
	}

	public static boolean isNumber(String text) {
		return isNumeric(text);
	}

	/**
	 * A non-numeric id gives 0, which matches no user.
	 */
	public static long parseId(String text) {
		String id = trimText(text);
		return isNumeric(id) ? Long.parseLong(id) : 0L;
	}

	/**
	 * A Chinese character counts 2, any other character 1, so 9 characters or 18 letters fill 18.
	 */
	public static int getCharLength(String text) {
		int length = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				length += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
			}
		}
		return length;
	}

	public static int getTextLength(String text) {
		return getCharLength(text);
	}

	/**
	 * Cuts an amount to at most digits places after the point: "12.345" with 2 gives "12.34".
	 */
	public static String limitLength(String text, int digits) {
		int point = text.indexOf('.');
		if (point >= 0 && text.length() - point - 1 > digits) {
			return text.substring(0, point + digits + 1);
		}
		return text;
	}

	/**
	 * Keeps the digits only and drops a leading 86 country code from a 13 digit number.
	 */
	public static String formatPhoneNumber(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		String digits = phoneNumber.replaceAll("\\D", "");
		if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}

	/**
	 * Login, register, reset and change-password values, and the push payloads, travel as
	 * Base64 of their UTF-8 bytes.
	 */
	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(String text) {
		return encode(text);
	}

	public static String encodePassword(String text) {
		return encode(text);
	}

	public static String normalizeInput(String text) {
		return encode(text);
	}

	/**
	 * Null when the text is not Base64.
	 */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			AppManager.log('w', TAG, "decode failed: " + e.getMessage());
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Recording lengths are kept in milliseconds and shown in whole seconds, as the chat does.
	 */
	public static int formatSeconds(int millis) {
		return millis / 1000;
	}

	public static int formatRecordDuration(int millis) {
		return formatSeconds(millis);
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
	}

	public static int randomInt(int bound) {
		return bound > 0 ? random.nextInt(bound) : 0;
	}

	/**
	 * The page numbers 1..count in a random order.
	 */
	public static int[] generateRandoms(int count) {
		int[] pages = new int[count];
		for (int i = 0; i < count; i++) {
			pages[i] = i + 1;
		}
		for (int i = count - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int page = pages[i];
			pages[i] = pages[j];
			pages[j] = page;
		}
		return pages;
	}

	/**
	 * The index-th page (from 1) of the random order; past its end the pages go on in order.
	 */
	public static int getRandomPage(int[] randoms, int index) {
		if (randoms == null || index < 1 || index > randoms.length) {
			return index;
		}
		return randoms[index - 1];
	}

	/* ---------------- ids and file names ---------------- */

	public static String generateId() {
		return UUID.randomUUID().toString();
	}

	public static String generateMessageId() {
		return generateId();
	}

	public static String createMessageId() {
		return generateId();
	}

	public static String newMessageId() {
		return generateId();
	}

	public static String getSenderId() {
		return generateId();
	}

	public static String generateKey() {
		return generateId();
	}

	/**
	 * A unique base name; callers append the suffix.
	 */
	public static StringBuilder createFileNameBuilder() {
		return new StringBuilder(generateId().replace("-", ""));
	}

	public static String generateFileName(MediaFileType type) {
		return createFileNameBuilder().append(type.getSuffix()).toString();
	}

	public static String generateFilePath(MediaFileType type) {
		return generateFileName(type);
	}

	public static String getInstance(MediaFileType type) {
		return generateFileName(type);
	}

	public static String buildLogFileName() {
		return JuziApplication.getUid() + "_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".log";
	}

	/**
	 * The last path segment, without a query: "http://h/a/b.zip?x=1" gives "b.zip".
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		int query = url.indexOf('?');
		String path = query >= 0 ? url.substring(0, query) : url;
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String fileName(String url) {
		return getFileName(url);
	}

	public static String toFileName(String url) {
		return getFileName(url);
	}

	/* ---------------- files ---------------- */

	public static boolean isFileValid(File file) {
		return file != null && file.exists() && file.length() > 0;
	}

	public static boolean isFileAvailable(File file) {
		return isFileValid(file);
	}

	public static boolean isCachedFile(File file) {
		return isFileValid(file);
	}

	public static boolean fileExists(File file) {
		return isFileValid(file);
	}

	public static boolean fileNotExists(String path) {
		return isEmpty(path) || !isFileValid(new File(path));
	}

	public static boolean isFileReadable(File file) {
		return isFileValid(file) && file.canRead();
	}

	/**
	 * Writable when the file can be written or, if it is missing, its folder can be made.
	 */
	public static boolean isFileWritable(File file) {
		if (file == null) {
			return false;
		}
		if (file.exists()) {
			return file.canWrite();
		}
		File parent = file.getAbsoluteFile().getParentFile();
		return parent != null && (parent.isDirectory() || parent.mkdirs());
	}

	/**
	 * Makes the folders and the file if they are missing. An existing file keeps its data.
	 */
	public static void prepareFile(File file) {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a file or a whole folder. True when nothing is left, also when nothing was there.
	 */
	public static boolean delete(File file) {
		if (file == null) {
			return true;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete() || !file.exists();
	}

	public static boolean deleteFile(File file) {
		return delete(file);
	}

	public static File getCacheFile(String url) {
		return ImageLoader.getInstance().getDiskCache().get(url);
	}

	/**
	 * Marks a cached file as just used.
	 */
	public static void touchFile(File file) {
		if (file != null && file.exists()) {
			file.setLastModified(System.currentTimeMillis());
		}
	}

	/* ---------------- gif images ---------------- */

	/**
	 * Shows the cached file as a gif; a file that is no gif is shown by the image loader from url.
	 */
	public static void displayGif(File source, String url, GifImageView view) {
		try {
			view.setImageDrawable(new GifDrawable(source));
		} catch (IOException e) {
			ImageLoader.getInstance().displayImage(url, view);
		}
		view.setVisibility(View.VISIBLE);
	}

	public static void loadCachedImage(File source, String url, GifImageView view) {
		displayGif(source, url, view);
	}

	/**
	 * Shows url from the disk cache, or loads it into the cache first.
	 */
	public static void loadGif(final String url, final GifImageView view) {
		File cached = getCacheFile(url);
		if (isFileValid(cached)) {
			displayGif(cached, url, view);
		} else {
			ImageLoader.getInstance().loadImage(url, ImageOptionsFactory.getDefaultOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View loaded, android.graphics.Bitmap bitmap) {
					File file = getCacheFile(url);
					if (isFileValid(file)) {
						displayGif(file, url, view);
					} else {
						view.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	public static void loadHeaderWear(String url, GifImageView view) {
		loadGif(url, view);
	}

	public static void displayHeadwear(String url, GifImageView view) {
		loadGif(url, view);
	}

	/* ---------------- screen and views ---------------- */

	public static int dpToPx(Context context, float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPixels(int dp) {
		return dpToPx(JuziApplication.mContext, dp);
	}

	public static int spToPx(Context context, float sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * The view's bounds in screen coordinates.
	 */
	public static RectF getScreenRect(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	/**
	 * The height a view asks for, also before it has been laid out.
	 */
	public static int measureHeight(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	public static int getViewHeight(View view) {
		return measureHeight(view);
	}

	public static int getToolbarHeight(View view) {
		return measureHeight(view);
	}

	public static boolean isSdkAtLeast(int level) {
		return Build.VERSION.SDK_INT >= level;
	}

	public static boolean isAtLeast(int level) {
		return isSdkAtLeast(level);
	}

	public static boolean isAbove(int level) {
		return isSdkAtLeast(level);
	}

	public static boolean isApiLevelAtLeast(int level) {
		return isSdkAtLeast(level);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/* ---------------- calls and billing ---------------- */

	/**
	 * A random or a friend call is going on (RunTimeConfig mode 2 or 3). During a call, spending
	 * is checked against and taken off the call's CallBalanceTracker; otherwise the server checks
	 * the account balance.
	 */
	public static boolean isInCall() {
		int mode = RunTimeConfig.getInstance().getMode();
		return mode == RunTimeConfig.MODE_CALLING || mode == RunTimeConfig.MODE_FRIEND_CALL;
	}

	public static boolean isCalling() {
		return isInCall();
	}

	public static boolean isCallActive() {
		return isInCall();
	}

	public static boolean isCallCharging() {
		return isInCall();
	}

	public static boolean isBillingEnabled() {
		return isInCall();
	}

	public static boolean isBalanceCheckEnabled() {
		return isInCall();
	}

	public static boolean isBalanceTrackingEnabled() {
		return isInCall();
	}

	public static boolean shouldCheckBalance() {
		return isInCall();
	}

	public static boolean shouldRefreshBalance() {
		return isInCall();
	}

	/**
	 * The current call is a random (anonymous) call.
	 */
	public static boolean isInRandomCall() {
		return RunTimeConfig.getInstance().getMode() == RunTimeConfig.MODE_RANDOM_CALL;
	}

	public static boolean isRandomCalling() {
		return isInRandomCall();
	}

	public static boolean isAnonymousEnabled() {
		return isInRandomCall();
	}

	/**
	 * While a random match is being looked for (mode 1), the incoming call is the match itself:
	 * it neither rings nor vibrates, and a call being left for a new partner is not charged on.
	 */
	public static boolean isExempt() {
		return RunTimeConfig.getInstance().getMode() == RunTimeConfig.MODE_MATCHING;
	}

	public static boolean isKnownCallType(int type) {
		return type == RunTimeConfig.MODE_RANDOM_CALL || type == RunTimeConfig.MODE_FRIEND_CALL;
	}

	/**
	 * The voice introduction can be recorded once the user's total call time reaches the
	 * "minCallForRecord" minutes from the system configs.
	 */
	public static boolean isAudioEnabled(Context context) {
		int minMinutes = PreferencesUtil.getInstance(context).getImDataPrefs().getInt("minCallForRecord", 0);
		SelfUserInfo info = JuziApplication.getUserInfo();
		long total = info == null || info.getUser() == null ? 0 : info.getUser().getTotalDuration();
		return total >= minMinutes * 60000L;
	}

	/**
	 * Text put after "您" or "该用户" for a user status code.
	 */
	public static String getStatusText(int status) {
		switch (status) {
			case UserBasic.USER_STATUS_WAIT_FOR_CHECK:
				return "正在审核中";
			case UserBasic.USER_STATUS_BAN_FOREVER:
				return "已被永久封号";
			case UserBasic.USER_STATUS_LOW_QUALITY:
				return "被标记为低质量用户";
			case UserBasic.USER_STATUS_BAN_DEVICE:
				return "的设备已被封禁";
			case UserBasic.USER_STATUS_BAN_ONE_DAY:
				return "已被封号一天";
			case UserBasic.USER_STATUS_BAN:
				return "已被封号";
			default:
				return "状态正常";
		}
	}

	public static String getStatusDescription(int status) {
		return getStatusText(status);
	}

	/* ---------------- emoticon packages ---------------- */

	/**
	 * The per-user preferences that hold the installed package list under "emotionPackages".
	 */
	public static SharedPreferences getPrefs() {
		return PreferencesUtil.getInstance(JuziApplication.mContext).getUserPrefs(PreferencesUtil.emotionPackageName);
	}

	public static SharedPreferences getPrefsName() {
		return getPrefs();
	}

	/**
	 * The installed package keys, newest first; a new list when none is stored.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> getEmoticonPackages() {
		Object stored = PrefsObjectStore.getObject(getPrefs(), "emotionPackages");
		return stored instanceof ArrayList ? (ArrayList<String>) stored : new ArrayList<String>();
	}

	public static ArrayList<String> getEmotionPackageNames() {
		return getEmoticonPackages();
	}

	public static ArrayList<String> getDownloadedPackages() {
		return getEmoticonPackages();
	}

	/**
	 * A package's key is its file name without the extension, which is also the folder it unzips
	 * to under emotion/: ".../abc.zip" gives "abc".
	 */
	public static String getEmoticonKey(String downloadUrl) {
		String name = getFileName(downloadUrl);
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static String getPackageKey(String downloadUrl) {
		return getEmoticonKey(downloadUrl);
	}

	public static String getUrlKey(String downloadUrl) {
		return getEmoticonKey(downloadUrl);
	}

	public static String parseDownloadUrl(String downloadUrl) {
		return getEmoticonKey(downloadUrl);
	}

	/**
	 * Installed packages are downloaded, VIP packages need a VIP member, all others can be
	 * downloaded.
	 */
	public static int getDownloadState(String key, boolean vipOnly) {
		if (key != null && getEmoticonPackages().contains(key)) {
			return PACKAGE_DOWNLOADED;
		}
		if (vipOnly && !isVip()) {
			return PACKAGE_NEED_VIP;
		}
		return PACKAGE_NORMAL;
	}

	public static int getPackageStatus(String key, boolean vipOnly) {
		return getDownloadState(key, vipOnly);
	}

	public static int getEmoticonStatus(String key, boolean vipOnly) {
		return getDownloadState(key, vipOnly);
	}

	/**
	 * Removes the downloaded archive once it has been unzipped.
	 */
	public static void deleteDownloadFile(String fileName) {
		delete(new File(StorageUtil.getInstance(JuziApplication.mContext).getAppExternalPath() + "download/" + fileName));
	}

	public static void onPackageInstalled(String fileName) {
		deleteDownloadFile(fileName);
	}

	private static boolean isVip() {
		SelfUserInfo info = JuziApplication.getUserInfo();
		return info != null && info.getUser() != null && info.getUser().getUserBasic() != null
				&& info.getUser().getUserBasic().getMember();
	}

	/* ---------------- horoscope and level icons ---------------- */

	/**
	 * The icon of a horoscope name such as "白羊座"; an unknown name gets the default icon.
	 */
	public static int getHoroscopeIcon(String horoscope) {
		for (int i = 0; i < HOROSCOPES.length; i++) {
			if (HOROSCOPES[i].equals(horoscope)) {
				return HOROSCOPE_ICONS[i];
			}
		}
		return R.drawable.ic_horoscope_default;
	}

	public static int getZodiacIcon(String horoscope) {
		return getHoroscopeIcon(horoscope);
	}

	public static int getHoroscopeIconRes(String horoscope) {
		return getHoroscopeIcon(horoscope);
	}

	/**
	 * Every caller passes true for the light icon set, which is the only set there is.
	 */
	public static int getHoroscopeIconResId(String horoscope, boolean light) {
		return getHoroscopeIcon(horoscope);
	}

	public static int horoscopeIconId(String horoscope, boolean light) {
		return getHoroscopeIcon(horoscope);
	}

	public static int getVoiceLevelIcon(int level, boolean light) {
		int index = Math.max(1, Math.min(level, VOICE_LEVEL_ICONS.length)) - 1;
		return VOICE_LEVEL_ICONS[index];
	}

	public static int getVoiceLevelIconResId(int level, boolean light) {
		return getVoiceLevelIcon(level, light);
	}

	public static int levelIconId(int level, boolean light) {
		return getVoiceLevelIcon(level, light);
	}
}
