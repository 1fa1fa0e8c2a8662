package com.drasatia.talk.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device under the app, as far as Robolectric leaves it to the test: time passes on the main
 * looper while the app's network threads run, started services are created and bound, and the
 * activity an intent starts comes to the front.
 */
public final class Device {

	private static final long STEP_MS = 50;

	private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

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

	@SuppressWarnings("unchecked")
	private void startServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) componentClass(intent, true);
			if (cls == null || services.containsKey(cls)) {
				continue;
			}
			ServiceController<? extends Service> c = Robolectric.buildService(cls, intent);
			services.put(cls, c);
			c.create();
			bindable(cls, c.get().onBind(intent));
			c.startCommand(0, services.size());
		}
	}

	private void bindable(Class<?> cls, android.os.IBinder binder) {
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), cls),
				new ComponentName(app(), cls), binder);
	}

	@SuppressWarnings("unchecked")
	private void followActivities() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			Class<? extends Activity> cls = (Class<? extends Activity>) componentClass(intent, false);
			if (cls == null) {
				continue;
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			pauseFront();
			activities.add(c);
			c.setup();
		}
		activities.removeIf(c -> c.get().isFinishing() && c != activities.get(activities.size() - 1));
		while (activities.size() > 1 && front().isFinishing()) {
			activities.remove(activities.size() - 1).pause().stop().destroy();
			activities.get(activities.size() - 1).resume();
		}
	}

	private void pauseFront() {
		if (!activities.isEmpty() && !front().isFinishing()) {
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

	/** What a screen shows: its class and the texts of its visible text views. */
	public static String describe(Activity activity) {
		if (activity == null) {
			return "(no screen)";
		}
		List<String> texts = new ArrayList<>();
		texts(activity.getWindow().getDecorView(), texts);
		return activity.getClass().getSimpleName() + " " + texts;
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
