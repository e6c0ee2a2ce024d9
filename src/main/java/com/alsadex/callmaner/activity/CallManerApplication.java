package com.alsadex.callmaner.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

/** The application: the driver's position and the order's completion state. */
public class CallManerApplication extends Application {
	private static CallManerApplication instance;
	private static String cancelOrderSq = "";

	public String gpsType = "+N";
	private double latlocation, lnglocation;
	private String networkLat = "0", networkLng = "0";
	private String lat = "", lng = "";
	private String orderseq = "";
	private int complete = 0;

	public static CallManerApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** Turns the screen on for an assignment. */
	public static void wakeUpScreen() {
		PowerManager pm = (PowerManager) instance.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "callmaner:popup");
		lock.acquire(3000);
	}

	/** Brings the main window to the front. */
	public static void showApp() {
		instance.startActivity(new Intent(instance, MainTabActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}

	public static void setCancelOrderSq(String seq) {
		cancelOrderSq = seq;
	}

	/** Seconds an assignment may be cancelled in when the server gives none (stored setting, 15 when unset). */
	public int getCancelTime() {
		return getSharedPreferences("callmaner", 0).getInt("canceltime", 15);
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public void setOrderseq(String seq) {
		orderseq = seq;
	}

	/** Takes a location unless a mock provider made it; returns whether it was fake. */
	public boolean checkFakeGPS(Location location, Context context) {
		if (location.isFromMockProvider()) return true;
		String la = String.valueOf(location.getLatitude());
		String ln = String.valueOf(location.getLongitude());
		if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			latlocation = location.getLatitude();
			lnglocation = location.getLongitude();
			gpsType = "+G";
		} else {
			networkLat = la;
			networkLng = ln;
			gpsType = "+N";
		}
		setGPS(la, ln);
		return false;
	}

	public void setGPS(String lat, String lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public String getLat() { return lat; }
	public String getLng() { return lng; }
	public double getLatlocation() { return latlocation; }
	public double getLnglocation() { return lnglocation; }
	public String getnetworkLat() { return networkLat; }
	public String getnetworkLng() { return networkLng; }
}
