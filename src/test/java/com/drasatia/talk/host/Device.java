package com.drasatia.talk.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * The device under the app, as far as Robolectric leaves it to the test: time passes on the main
 * looper while the app's network threads run, started services are created and bound, the
 * activity an intent starts comes to the front, and frames are drawn at the screen's pace.
 */
public final class Device {

	private static final long STEP_MS = 50;
	/** a frame of a 60 Hz screen */
	private static final Duration FRAME = Duration.ofMillis(16);

	private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/** the activity that started each one for a result, and the request code */
	private final Map<Activity, Object[]> callers = new HashMap<>();
	/** Finished activities seen on an earlier step, not yet destroyed. */
	private final Set<Activity> finished = new HashSet<>();
	private final Map<String, Function<Intent, Intent>> otherApps = new HashMap<>();
	private int startId;

	/** The app's services can be bound: binding one creates it if it isn't running, as BIND_AUTO_CREATE does. */
	public Device() {
		// a frame comes when its time has passed, so that an endless animation leaves the looper idle between frames
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(FRAME);
		try {
			for (ServiceInfo s : app().getPackageManager().getPackageInfo(app().getPackageName(),
					PackageManager.GET_SERVICES).services) {
				Class<? extends Service> cls = service(s.name);
				if (cls != null) {
					shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), cls),
							new ComponentName(app(), cls), new Bound(cls));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The device of a new process of the app, with what the killed one stored ({@link #kill()}).
	 * Call it before anything creates the Application (the test method is
	 * {@code @LazyApplication(LazyLoad.ON)}), so that JuziApplication starts on that storage.
	 */
	public static Device restart() throws IOException {
		copy(STORAGE, RuntimeEnvironment.getTempDirectory().getBasePath());
		return new Device();
	}

	/**
	 * The app's process ends, as when the system kills it: its services stop (the IM socket closes
	 * with them), and what it stored on the device (preferences, databases, files) stays for the
	 * next process, {@link #restart()} in the next test method of a {@link Processes} class.
	 */
	public void kill() throws IOException {
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
		if (Files.exists(STORAGE)) {
			try (Stream<Path> files = Files.walk(STORAGE)) {
				for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(p);
				}
			}
		}
		copy(RuntimeEnvironment.getTempDirectory().getBasePath(), STORAGE);
	}

	/** where the device's storage waits between two processes, in the build folder */
	private static final Path STORAGE = Paths.get("target", "device-storage");

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(q);
				} else {
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * Another app on the device, answering an action that the app starts for a result (a gallery,
	 * a camera): it gets the intent and gives the result data, or null for cancelled.
	 */
	public void install(String action, Function<Intent, Intent> otherApp) {
		otherApps.put(action, otherApp);
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts an activity as the launcher does, and brings it to the front. */
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		pauseFront();
		activities.add(c);
		return c.get();
	}

	/** The activity in front. */
	public Activity front() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** Lets time pass: the main looper runs its due messages while the app's threads work. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += STEP_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			fireAlarms();
			startServices();
			followActivities();
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets time pass on the main looper alone, a frame at a time, without waiting for the app's
	 * threads: a layout that a frame has still to draw holds the messages behind it until then.
	 */
	public void idle(Duration time) {
		for (Duration t = Duration.ZERO; t.compareTo(time) < 0; t = t.plus(FRAME)) {
			shadowOf(Looper.getMainLooper()).idleFor(FRAME);
		}
	}

	/** Runs until the front activity is of the given class, or fails after the timeout. */
	public <T extends Activity> T runUntil(Class<T> cls, long timeoutMillis) {
		for (long t = 0; t < timeoutMillis; t += STEP_MS) {
			run(STEP_MS);
			if (cls.isInstance(front())) {
				return cls.cast(front());
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " in front after " + timeoutMillis
				+ " ms; front: " + describe(front()));
	}

	/** Runs until the condition holds (what a screen shows, what the stand-in holds), or fails after the timeout. */
	public void runUntil(BooleanSupplier done, long timeoutMillis) {
		for (long t = 0; !done.getAsBoolean(); t += STEP_MS) {
			if (t >= timeoutMillis) {
				throw new AssertionError("not so after " + timeoutMillis + " ms; front: " + describe(front()));
			}
			run(STEP_MS);
		}
	}

	/** Alarms whose time has come go off, as the system's alarm manager sends them (RTC: wall clock). */
	private void fireAlarms() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			boolean rtc = a.getType() == AlarmManager.RTC || a.getType() == AlarmManager.RTC_WAKEUP;
			if (a.getTriggerAtMs() <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())
					&& alarms.getScheduledAlarms().contains(a)) {
				alarms.fireAlarm(a);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) componentClass(intent, true);
			if (cls != null) {
				service(cls, intent).startCommand(0, ++startId);
			}
		}
	}

	/** The service class of this name, or null where the build leaves it out. */
	private static Class<? extends Service> service(String name) {
		try {
			return Class.forName(name).asSubclass(Service.class);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The running service of this class, created on its first start or bind. */
	private ServiceController<? extends Service> service(Class<? extends Service> cls, Intent intent) {
		ServiceController<? extends Service> c = services.get(cls);
		if (c == null) {
			c = Robolectric.buildService(cls, intent);
			services.put(cls, c);
			c.create();
		}
		return c;
	}

	/** What a client of a bound service holds: the binder that the service's onBind gave, asked for on first use. */
	private final class Bound extends Binder {
		private final Class<? extends Service> cls;
		private IBinder binder;

		Bound(Class<? extends Service> cls) {
			this.cls = cls;
		}

		@Override
		public IInterface queryLocalInterface(String descriptor) {
			if (binder == null) {
				Intent intent = new Intent(app(), cls);
				binder = service(cls, intent).get().onBind(intent);
			}
			return binder == null ? null : binder.queryLocalInterface(descriptor);
		}
	}

	@SuppressWarnings("unchecked")
	private void followActivities() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			Activity caller = front();
			int requestCode = requestCode();
			Class<? extends Activity> cls = (Class<? extends Activity>) componentClass(intent, false);
			if (cls == null) {
				Function<Intent, Intent> otherApp = otherApps.get(intent.getAction());
				if (otherApp != null && requestCode >= 0 && caller != null) {
					Intent data = otherApp.apply(intent);
					shadowOf(caller).callOnActivityResult(requestCode,
							data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
				}
				continue;
			}
			if (cls.isInstance(front()) && !front().isFinishing() && launchMode(cls) != ActivityInfo.LAUNCH_MULTIPLE) {
				// singleTop, singleTask: the activity in front gets the intent (onNewIntent)
				activities.get(activities.size() - 1).newIntent(intent);
				continue;
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			if (requestCode >= 0) {
				callers.put(c.get(), new Object[]{caller, requestCode});
			}
			pauseFront();
			activities.add(c);
			c.setup();
			// a new window in front gets its first frame, then the input focus (onWindowFocusChanged)
			shadowOf(Looper.getMainLooper()).idleFor(FRAME);
			c.windowFocusChanged(true);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
			if (c.get().isFinishing() && c != activities.get(activities.size() - 1) && finishedBefore(c.get())) {
				// a finished activity behind the one in front is destroyed, as Android does
				activities.remove(c);
				c.destroy();
			}
		}
		while (activities.size() > 1 && front().isFinishing() && finishedBefore(front())) {
			Activity done = activities.remove(activities.size() - 1).pause().stop().destroy().get();
			Object[] caller = callers.remove(done);
			if (caller != null && caller[0] == front()) {
				shadowOf(front()).callOnActivityResult((Integer) caller[1], shadowOf(done).getResultCode(),
						shadowOf(done).getResultIntent());
			}
			activities.get(activities.size() - 1).resume();
		}
	}

	/**
	 * Whether a finished activity was seen so on an earlier step: the system destroys it only
	 * later, once the main thread has run what was posted around its finish() (the main looper
	 * is idled here for that).
	 */
	private boolean finishedBefore(Activity activity) {
		if (finished.add(activity)) {
			return false;
		}
		shadowOf(Looper.getMainLooper()).idle();
		finished.remove(activity);
		return true;
	}

	/** The request code of the start just taken from the started activities (-1: not for a result). */
	private static int requestCode() {
		ShadowActivity.IntentForResult start = ReflectionHelpers.callInstanceMethod(
				Shadow.extract(ShadowInstrumentation.getInstrumentation()), "getNextStartedActivityForResult");
		return start == null ? -1 : start.requestCode;
	}

	private int launchMode(Class<?> cls) {
		try {
			return app().getPackageManager().getActivityInfo(new ComponentName(app(), cls), 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	private void pauseFront() {
		if (!activities.isEmpty()) {
			activities.get(activities.size() - 1).pause().stop();
		}
	}

	private Class<?> componentClass(Intent intent, boolean service) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			List<ResolveInfo> found = service
					? app().getPackageManager().queryIntentServices(intent, 0)
					: app().getPackageManager().queryIntentActivities(intent, 0);
			if (found.isEmpty()) {
				return null;
			}
			cn = service ? new ComponentName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name)
					: new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		}
		try {
			return Class.forName(cn.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * A finger taps the middle of a view, once the screen is scrolled to show it: the window hands
	 * the touch to whatever lies on top there.
	 */
	public void tap(View view) {
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		Rect r = onScreen(view);
		touch(view.getRootView(), MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(view.getRootView(), MotionEvent.ACTION_UP, r.centerX(), r.centerY());
		run(100);
	}

	/** A finger drags down the middle of the front screen from one height to another (up: the lower first), a frame a step, and lifts. */
	public void drag(float fromY, float toY) {
		View window = front().getWindow().getDecorView();
		touch(window, MotionEvent.ACTION_DOWN, window.getWidth() / 2f, fromY);
		for (int i = 1; i <= 40; i++) {
			idle(FRAME);
			touch(window, MotionEvent.ACTION_MOVE, window.getWidth() / 2f, fromY + (toY - fromY) * i / 40);
		}
		touch(window, MotionEvent.ACTION_UP, window.getWidth() / 2f, toY);
		run(500);
	}

	private static void touch(View window, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		window.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The user leaves the screen in front for another app and comes back to it: it stops, then restarts. */
	public void leaveAndReturn() {
		ActivityController<? extends Activity> c = activities.get(activities.size() - 1);
		c.pause().stop();
		run(500);
		c.restart().resume();
		run(500);
	}

	/** Whether a view (null: none) lies whole inside another on the screen, as a picture inside the view it plays in. */
	public static boolean within(View view, View area) {
		return view != null && !onScreen(view).isEmpty() && onScreen(area).contains(onScreen(view));
	}

	private static Rect onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** Whether a view shows with a size on the laid-out screen, so that a user can see and tap it. */
	public static boolean seen(View view) {
		return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
	}

	/** What a screen shows: its class and the texts of its visible text views. */
	public static String describe(Activity activity) {
		if (activity == null) {
			return "(no screen)";
		}
		return activity.getClass().getSimpleName() + " " + describe(activity.getWindow().getDecorView());
	}

	/** The texts of the visible text views in a view (a dialog's, a tab's). */
	public static String describe(View view) {
		List<String> texts = new ArrayList<>();
		if (view != null) {
			texts(view, texts);
		}
		return texts.toString();
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			if (s != null && s.length() > 0) {
				out.add(s.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}
}
