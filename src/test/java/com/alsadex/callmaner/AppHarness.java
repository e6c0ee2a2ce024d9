package com.alsadex.callmaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.alsadex.callmaner.activity.AppSettings;
import com.alsadex.callmaner.activity.MainTabActivity;

import dispatch.DispatchCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** Starts the dispatch stand-in in-process and the app's main window against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected DispatchCenter center;
	protected Application app;
	protected MainTabActivity main;
	/** Holds an assignment's countdown at its first announcement until opened (Robolectric's clock makes sleeps instant). */
	protected final CountDownLatch countdownGate = new CountDownLatch(1);

	@Before
	public void startApp() throws Exception {
		center = new DispatchCenter(Paths.get("stubs/dispatch/orders.txt"));
		int port = center.start(0);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		app.getSharedPreferences("callmaner", 0).edit().putInt("serverPort", port).commit();
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitFor(() -> center.drivers.size() == 1 && main.getServicefn().isconnected());
		AppSettings.getInstance().tts = new TextToSpeech(app, null) {
			@Override
			public boolean isSpeaking() {
				while (true) {
					try {
						countdownGate.await();
						return false;
					} catch (InterruptedException e) {
						// like SystemClock.sleep, the wait goes on
					}
				}
			}
		};
	}

	@After
	public void stopApp() throws Exception {
		countdownGate.countDown();
		center.stop();
	}

	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the app's clock runs at twice real time
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts the activity that the app asked for last, checking its class. */
	protected <T extends Activity> T launch(Class<T> type) {
		return start(type).get();
	}

	protected <T extends Activity> ActivityController<T> start(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Runs the service that the app asked for last, checking its class. */
	protected <T extends Service> T runService(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T service = Robolectric.buildService(type, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		return service;
	}
}
