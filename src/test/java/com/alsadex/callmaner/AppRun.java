/*
 * Drives the app by hand under Robolectric. A loop on the test thread advances the main looper,
 * starts whatever services and activities the app has asked for, prints each new toast, and
 * carries out at most one console command per pass. A daemon thread reads standard input into a
 * queue that the loop polls, so waiting for input never holds up the looper. Screens are kept as a
 * stack of activity controllers whose head is the one showing. Services are kept by class name, so
 * a repeated start reaches the same instance.
 */
package com.alsadex.callmaner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.callmaner.activity.AppSettings;
import com.alsadex.callmaner.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the app under Robolectric against a dispatch center on localhost (port from -Dport, 7700) for a
 * person to try: it starts each service and activity the app asks for and prints what it opens and shows.
 * Stored settings come from -Dset.NAME=VALUE. Commands: gps LAT LNG (a location fix), screen, click VIEW_ID_NAME (or the text it shows), type VIEW_ID_NAME (or - for the first field) TEXT, back, quit. Not a test: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	/**
	 * Push, pop and peek all work on the head, which is the showing screen, and iteration runs
	 * from the head down to the main window.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
	/**
	 * Keyed by full class name. An entry lives from its first start until the app stops that
	 * service, so later starts call onStartCommand on the same object.
	 */
	private final Map<String, Service> services = new HashMap<String, Service>();
	private Activity top;
	/**
	 * Compared by identity so each toast is printed once, although the loop sees the latest toast
	 * on every pass.
	 */
	private Toast lastToast;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION); // the driver allows
		// Integer.getInteger falls back to 7700 when -Dport is absent or not an integer.
		SharedPreferences.Editor settings = app.getSharedPreferences("callmaner", 0).edit().putInt("serverPort", Integer.getInteger("port", 7700));
		for (String name : System.getProperties().stringPropertyNames()) { // -Dset.PRICE_SH_YN=true: a stored setting
			String value = System.getProperty(name);
			if (!name.startsWith("set.")) continue;
			// Only the exact strings true and false become booleans. Anything else, numbers
			// included, is stored as a string under the name with set. cut off, so -Dset.X=5
			// stores the string 5 under X.
			if (value.equals("true") || value.equals("false")) settings.putBoolean(name.substring(4), Boolean.parseBoolean(value));
			else settings.putString(name.substring(4), value);
		}
		// Committed before the main window is set up, so the values are already stored when it
		// starts.
		settings.commit();
		screens.push(Robolectric.buildActivity(MainTabActivity.class).setup());
		top = screens.peek().get();
		// Nothing is spoken: the text is printed and SUCCESS returned, so the app goes on as if
		// speech had worked.
		AppSettings.getInstance().tts = new TextToSpeech(app, null) {
			@Override
			public int speak(String text, int queueMode, HashMap<String, String> params) {
				System.out.println("speaks: " + text);
				try {
					if (text.matches("\\d+")) Thread.sleep(1000); // a countdown tick takes its real second
				} catch (InterruptedException e) {
					// Restores the interrupt flag instead of ending the run.
					Thread.currentThread().interrupt();
				}
				return SUCCESS;
			}
		};
		final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<String>();
		Thread console = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) commands.add(line);
			} catch (Exception ignore) {
			}
			// End of input or a read error queues quit, so closing standard input ends the run.
			commands.add("quit");
		});
		// A daemon thread, so one blocked in readLine does not keep the JVM alive after the loop
		// returns.
		console.setDaemon(true);
		console.start();
		System.out.println("app started; commands: screen, click ID, type ID TEXT, gps LAT LNG, back, quit");
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's clock keeps up with the loop's sleeps
			// Requests are handled before the command, so a click acts on a screen that the
			// previous pass opened.
			startRequested(app);
			Toast toast = ShadowToast.getLatestToast();
			if (toast != null && toast != lastToast) {
				lastToast = toast;
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			String command = commands.poll();
			if (command == null) {
				// Only a pass with no command sleeps; a pass that runs one goes straight on to the
				// next.
				sleep(20);
			} else if (command.trim().equals("quit")) {
				return;
			} else {
				// Split into at most three words so the text for type keeps its spaces: type - 후방
				// 추돌 gives type, -, 후방 추돌.
				execute(command.trim().split(" ", 3));
			}
		}
	}

	private void startRequested(Application app) {
		while (top.isFinishing() && screens.size() > 1) { // a closed screen goes, the one below comes back
			// The bottom screen is never popped, even when it finishes. A screen below that is
			// finishing too is not resumed, and the next turn of the loop pops it.
			screens.pop().pause().stop().destroy();
			System.out.println("back to: " + screens.peek().get().getClass().getSimpleName());
			top = screens.peek().get();
			if (!top.isFinishing()) screens.peek().resume();
		}
		Intent intent;
		// Stops are handled before starts. A stopped service is dropped from the map, so its next
		// start builds and creates a new instance.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			Service stopped = services.remove(intent.getComponent().getClassName());
			if (stopped != null) stopped.onDestroy();
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			System.out.println("service: " + intent.getComponent().getShortClassName());
			try {
				Service service = services.get(intent.getComponent().getClassName());
				// A service seen before is not created again. Every start calls onStartCommand
				// with flags 0 and start id 1.
				if (service == null) service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().get();
				services.put(intent.getComponent().getClassName(), service);
				service.onStartCommand(intent, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			// An implicit intent, such as the ACTION_VIEW sent to a map app, names no class to
			// build here, so it is only printed.
			if (intent.getComponent() == null) {
				System.out.println("hands to another app: " + intent.getAction() + " " + intent.getData());
				continue;
			}
			ActivityController<? extends Activity> running = runningScreen(app, intent);
			if (running != null) { // singleTask or FLAG_ACTIVITY_REORDER_TO_FRONT: the running one comes to the top
				System.out.println("comes forward: " + intent.getComponent().getShortClassName());
				// The brought-forward controller is taken from wherever it sits in the stack,
				// given the new intent and resumed at the head.
				if (!top.isFinishing()) screens.peek().pause();
				screens.remove(running);
				screens.push(running.newIntent(intent).resume());
				top = running.get();
				continue;
			}
			System.out.println("opens: " + intent.getComponent().getShortClassName());
			try {
				// A screen left below is paused, not stopped, for as long as it stays on the
				// stack.
				if (!top.isFinishing()) screens.peek().pause();
				screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
				top = screens.peek().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** the screen on the stack that this intent brings forward instead of building it anew, or null */
	private ActivityController<? extends Activity> runningScreen(Application app, Intent intent) {
		try {
			// Either the flag or a manifest launch mode of singleTask qualifies. A plain start
			// builds a new screen even when one of that class is already running.
			boolean forward = (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0
					|| app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
			if (!forward) return null;
			// Searched from the head down, so the highest running screen for that component wins;
			// finishing screens are passed over.
			for (ActivityController<? extends Activity> screen : screens) {
				if (!screen.get().isFinishing() && screen.get().getComponentName().equals(intent.getComponent())) return screen;
			}
			return null;
		} catch (PackageManager.NameNotFoundException e) {
			// An intent naming an activity that the package manager does not know ends the run.
			throw new IllegalStateException(e);
		}
	}

	private void execute(String[] words) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// While a dialog shows, it takes every command and its view tree is searched instead of
		// the top screen's.
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
		// Needs exactly two numbers. The fix goes through the location manager's shadow to the
		// listeners registered with it.
		if (words[0].equals("gps") && words.length == 3) { // a location fix from the GPS
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(words[1]));
			fix.setLongitude(Double.parseDouble(words[2]));
			shadowOf(top.getSystemService(LocationManager.class)).simulateLocation(fix);
			return;
		}
		if (words[0].equals("back")) { // the back key, to the showing dialog or else the top screen
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the decor hands it to its dialog or screen
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		if (words[0].equals("screen")) {
			System.out.println((dialog != null && dialog.isShowing() ? "dialog on " : "") + top.getClass().getSimpleName() + (top.isFinishing() ? " (closed)" : ""));
			print(root);
			return;
		}
		// Resources.getIdentifier gives 0 for an unknown name, and no view has that id, so the
		// command falls back to find. For type the fallback is always the first text field, which
		// is why - works.
		View view = words.length > 1 ? root.findViewById(top.getResources().getIdentifier(words[1], "id", top.getPackageName())) : null;
		if (view == null && words.length > 1) view = find(root, words[0].equals("type") ? null : words[1]);
		if (view == null) {
			System.out.println("no view " + (words.length > 1 ? words[1] : ""));
		} else if (words[0].equals("click")) {
			// Walks up from the view. If any ancestor sits directly in a list, that row gets the
			// list's item click, so clicking a text inside a row fires the item listener rather
			// than the text's own click.
			for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
				if (row.getParent() instanceof AbsListView) { // a list row: the list's item click
					AbsListView list = (AbsListView) row.getParent();
					int position = list.getPositionForView(row);
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
					return;
				}
			}
			// Reached only when no ancestor sits in a list.
			view.performClick();
		} else if (words[0].equals("type") && view instanceof EditText) {
			((EditText) view).setText(words.length > 2 ? words[2] : "");
		}
	}

	/** the view showing this text, or with no text given the first text field */
	private View find(View view, String text) {
		// Depth-first in child order, so the first match in layout order wins. The given text must
		// equal the whole shown text, not part of it.
		if (view instanceof TextView && (text == null ? view instanceof EditText : text.contentEquals(((TextView) view).getText()))) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private void print(View view) {
		// An invisible or gone view hides its whole subtree as well.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// A view with no id prints only its text.
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
			System.out.println("  " + id + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt ends the run with an exception.
			throw new IllegalStateException(e);
		}
	}
}
