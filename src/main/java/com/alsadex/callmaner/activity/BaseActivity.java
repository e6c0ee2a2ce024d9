package com.alsadex.callmaner.activity;

import android.media.AudioManager;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;

/** The app's screens: settings, requests to the server and the main window's parts. */
public class BaseActivity extends base.core.app.activity.BaseActivity {
	protected AppSettings appSettings = AppSettings.getInstance();

	public boolean sendPacket(Handler handler, int id, String body, boolean gps) {
		trace("SS", id + "_" + body);
		return sendPacket(handler, id, body.getBytes(StandardCharsets.UTF_8), gps);
	}

	public boolean sendPacket(Handler handler, int id, byte[] body, boolean gps) {
		try {
			return MainTabActivity.getInstance().getServicefn().send(id, body, true, gps, handler);
		} catch (RemoteException e) {
			return false;
		}
	}

	/** Reloads the screen's data; called when it comes back. */
	public void manerResume() {
	}

	/** Takes a push from the server while the screen is shown. */
	public void manerpush() {
	}

	public void showServerMessage(String message) {
		String text = message == null ? "" : message.replace("\u0003", "");
		if (!text.equals("")) Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/** Shows the main window's tab with this tag. */
	public void selectContent(String tag) {
		MainTabActivity.getInstance().tabHost.setCurrentTabByTag(tag);
	}

	public void setupUi() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/** Plays an assignment sound at the set volume, or vibrates when the sound is off, then holds half a second as the popups' alerts do. */
	public void playBatchSound(int sound) {
		MainTabActivity main = MainTabActivity.getInstance();
		if (appSettings.bachaSound <= 0 || main.getaudioManager().getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
			main.getvibrator().vibrate(1000);
		} else {
			main.getmSoundManager().playSound(sound, appSettings.bachaSound);
		}
		SystemClock.sleep(500);
	}
}
