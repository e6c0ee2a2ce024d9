package com.alsadex.callmaner.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** Hands points and routes to the chosen map or navigation app. Points are the server's coordinates (CoordinateConverter). */
public class MapNaviLauncher {
	private static final String APP_NAME = "com.alsadex.callmaner.activity";

	/** Route from start to end in Kakao map (3) or Naver map (1); a null start name means start is where I am, in degrees. */
	public static void startMapApp(Context context, int app, String sx, String sy, String sname, String ex, String ey, String ename) {
		double[] s = sname == null ? new double[] {Double.parseDouble(sx), Double.parseDouble(sy)} : point(sx, sy);
		double[] e = point(ex, ey);
		if (app == 3) {
			launch(context, "kakaomap://route?sp=" + s[0] + "," + s[1] + "&ep=" + e[0] + "," + e[1] + "&by=CAR");
		} else {
			launch(context, "nmap://route/car?slat=" + s[0] + "&slng=" + s[1] + "&sname=" + Uri.encode(sname == null ? "내 위치" : sname)
					+ "&dlat=" + e[0] + "&dlng=" + e[1] + "&dname=" + Uri.encode(ename) + "&appname=" + APP_NAME);
		}
	}

	/** Shows one point in the map app named by the setting (카카오맵, 네이버지도, 구글지도). */
	public static void startMapApp(Context context, String selectMap, String x, String y, String name) {
		double[] p = point(x, y);
		if (selectMap.equals("카카오맵")) {
			launch(context, "kakaomap://look?p=" + p[0] + "," + p[1]);
		} else if (selectMap.equals("네이버지도")) {
			launch(context, "nmap://place?lat=" + p[0] + "&lng=" + p[1] + "&name=" + Uri.encode(name) + "&appname=" + APP_NAME);
		} else {
			launch(context, "geo:" + p[0] + "," + p[1] + "?q=" + p[0] + "," + p[1] + "(" + Uri.encode(name) + ")");
		}
	}

	/** Navigates from where I am to the point: Kakao (0), Naver (1), T map (2). */
	public static void startNavi(Context context, int app, String x, String y, String name) {
		double[] p = point(x, y);
		if (app == 0) {
			launch(context, "kakaomap://route?ep=" + p[0] + "," + p[1] + "&by=CAR");
		} else if (app == 1) {
			launch(context, "nmap://navigation?dlat=" + p[0] + "&dlng=" + p[1] + "&dname=" + Uri.encode(name) + "&appname=" + APP_NAME);
		} else {
			launch(context, "tmap://route?goalname=" + Uri.encode(name) + "&goalx=" + p[1] + "&goaly=" + p[0]);
		}
	}

	private static double[] point(String x, String y) {
		return CoordinateConverter.getInstance().toLatLng(x, y);
	}

	private static void launch(Context context, String uri) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
		}
	}
}
