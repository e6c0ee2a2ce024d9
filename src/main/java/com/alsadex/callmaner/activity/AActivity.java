package com.alsadex.callmaner.activity;

import android.Manifest;
import android.app.TabActivity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alsadex.callmaner.service.OrderDetailSendGpsService;

/** The main window's base: its running state, the driver's location and the driver's settings. */
public class AActivity extends TabActivity {
	public static AActivity m_Con;
	public boolean isResume = false;
	public boolean showGpsPop = false;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			((CallManerApplication) getApplication()).checkFakeGPS(location, AActivity.this);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Con = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResume = true;
	}

	@Override
	protected void onPause() {
		isResume = false;
		super.onPause();
	}

	/** Feeds GPS and network locations into the application. */
	public void startLocation1() {
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (lm.getAllProviders().contains(provider)) {
				lm.requestLocationUpdates(provider, 5000, 0, locationListener, Looper.getMainLooper());
			}
		}
	}

	public void startLocationclose() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	/** Starts the position reports for the order. */
	public void sendGps(String seq) {
		OrderDetailSendGpsService.send(seq);
	}

	/** "Y" when the driver must start driving before completing (stored setting) */
	public String getDRIVER_START_YN() {
		return getSharedPreferences("callmaner", 0).getString("DRIVER_START_YN", "N");
	}

	/** the driver's insurance type (stored setting) */
	public String getWK_INS_TYPE() {
		return getSharedPreferences("callmaner", 0).getString("WK_INS_TYPE", "");
	}
}
