package com.alsadex.callmaner.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alsadex.callmaner.util.CoordinateConverter;

/**
 * Hands a route to the map app as a directions intent. Extras: x, y (the server's point), ex, ey (the
 * destination's), myx, myy (my position in degrees), type (1 here to x/y, 3 x/y to ex/ey), dochac ("2": here to x/y).
 */
public class OrderFindRoadActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		CoordinateConverter cc = CoordinateConverter.getInstance();
		double[] p = cc.toLatLng(in.getStringExtra("x"), in.getStringExtra("y"));
		String uri = "https://www.google.com/maps/dir/?api=1&travelmode=driving";
		if ("1".equals(in.getStringExtra("dochac")) && in.getIntExtra("type", 1) == 3) {
			double[] e = cc.toLatLng(in.getStringExtra("ex"), in.getStringExtra("ey"));
			uri += "&origin=" + p[0] + "," + p[1] + "&destination=" + e[0] + "," + e[1];
		} else {
			String myx = in.getStringExtra("myx");
			if (myx != null && !myx.equals("")) uri += "&origin=" + myx + "," + in.getStringExtra("myy");
			uri += "&destination=" + p[0] + "," + p[1];
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		finish();
	}
}
