package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.AppContext;

import models.AllPrice;

import vm.flightItineraryVo;

import com.seldetor.SelectAirportActivity;
import com.welrofen.android.R;

import backend.Backend;

/**
 * The host's part of running the app: the backend stand-in, a phone with an id, and starting
 * screens the way Android does, the launcher activity first.
 */
public final class AppHost {

	public static final String DEVICE_ID = "860000000000001";

	private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<Activity, ActivityController<? extends Activity>>();

	public static Backend backend() throws Exception {
		return Backend.start();
	}

	/** Gives the phone an id (null: a phone that has none). */
	public static void setDeviceId(String deviceId) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
	}

	/** Starts the manifest's launcher activity from its launch intent and returns the screen the splash opens. */
	public static Activity launch() throws Exception {
		backend();
		// a launch is a new process: the device id is read afresh and the process-wide flags start again
		AppContext.hardwareId = null;
		AppContext.isFirstInOrderSelectCommonPassenger = true;
		AppContext.isFirstIn = true;
		AppContext.isByBack = false;
		AppContext.isFromSelectToEdit = false;
		AppContext.flightDynamicAttentivedIsByBack = false;
		SelectAirportActivity.indicatedDepartureAirport = null;
		SelectAirportActivity.indicatedArrivalAirport = null;
		AllPrice.postnum = 0;
		flightItineraryVo.deliveryType = "0";
		screens.clear();
		Context app = RuntimeEnvironment.getApplication();
		// screens the old process asked for are not opened by the new one
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return start(nextStarted(splash));
	}

	/** Launches the app and goes on to the search form, through the tour on a first launch. */
	public static Activity openSearch() throws Exception {
		Activity tour = launch();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.vp);
		if (pager == null) {
			return tour;
		}
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		idle(100);
		tour.findViewById(R.id.btn_experience).performClick();
		return startNext(tour);
	}

	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	/** Starts the screen that the activity opened last. */
	public static Activity startNext(Activity activity) throws Exception {
		return start(nextStarted(activity));
	}

	/** The screen comes to the front again once the screen over it has closed. */
	public static void backTo(Activity activity) {
		screens.get(activity).pause().resume();
	}

	/** The screen is closed and destroyed. */
	public static void close(Activity activity) {
		screens.get(activity).pause().stop().destroy();
	}

	/** Runs the main thread until the activity starts another one (at most 20 s), and returns its intent. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		for (long deadline = System.currentTimeMillis() + 20000; System.currentTimeMillis() < deadline;) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			idle(50);
		}
		throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
	}

	/** Runs the main thread until the condition holds (at most 10 s), and fails if it does not. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			idle(50);
		}
		if (!condition.call()) {
			throw new AssertionError("the app did not get there");
		}
	}

	/** Lets the main thread run for the given time, and the app's background work with it. */
	public static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}
}
