package com.alsadex.callmaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** The customer's position: hands the point (x = latitude, y = longitude, area) to the map app. */
public class showordermap extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		double lat = getIntent().getDoubleExtra("x", 0);
		double lng = getIntent().getDoubleExtra("y", 0);
		String area = getIntent().getStringExtra("area");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(area) + ")")));
		finish();
	}
}
