/*
 * Checks what the order detail screen's buttons hand to map and navigation apps and to the
 * dispatch center. Each test opens order 1001 through the main window's order tab and presses a
 * button or a dialog choice. It then reads the URI of the next activity the app started, or the
 * order's record in the center. The points in the expected URIs are the order's coordinates after
 * the server's millionths of a degree are divided by one million.
 */
package com.alsadex.callmaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsadex.callmaner.activity.AppSettings;
import com.alsadex.callmaner.activity.R;
import com.alsadex.callmaner.activity.showordermap;
import com.alsadex.callmaner.activity.order.OrderERRActivity_sub;
import com.alsadex.callmaner.activity.order.OrderFindRoadActivity;
import com.alsadex.callmaner.activity.order.OrderSignActivity;
import com.alsadex.callmaner.activity.order.OrderTodayDetailActivity;
import com.alsadex.callmaner.util.MapNaviLauncher;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the order screen's buttons open: map and navigation apps, route, customer position, signature, report. */
public class LaunchersTest extends AppHarness {
	/**
	 * Sets the order's status in the center before the tab is pressed. The wait for the name field
	 * to fill ends once the order's details have reached the screen. Clearing the started
	 * activities then leaves only what the pressed button opens.
	 */
	private OrderTodayDetailActivity open(String seq) {
		center.order(seq).put("status", "(배차)");
		main.setorderseq(seq);
		main.findViewById(R.id.taborder).performClick();
		OrderTodayDetailActivity screen = launch(OrderTodayDetailActivity.class);
		waitFor(() -> ((TextView) screen.findViewById(R.id.username)).getText().length() > 0);
		shadowOf(app).clearNextStartedActivities();
		return screen;
	}

	private String nextUri() {
		// This and launch read from the same queue of started intents, so each intent is read
		// once.
		return shadowOf(app).getNextStartedActivity().getDataString();
	}

	@Test
	public void unsetMapAppIsChosenStoredAndGivenTheRoute() {
		OrderTodayDetailActivity screen = open("1001");
		screen.findViewById(R.id.findload2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.toggle).performClick();
		// With no stored map app the chooser opens, and toggle picks Kakao. The Kakao route gives
		// start and end as lat,lng pairs, and the choice is stored under selectordermapApp.
		assertEquals("kakaomap://route?sp=37.5006,127.0364&ep=37.5133,127.1001&by=CAR", nextUri());
		assertEquals("카카오맵", app.getSharedPreferences("selectordermap", 0).getString("selectordermapApp", ""));
	}

	@Test
	public void routeFromHereStartsWhereIAm() {
		AppSettings.getInstance().selectMap = "네이버지도";
		// The current position is set in degrees and appears in the URI unconverted, with the
		// start name as the encoded 내 위치. The destination is the order's start point, converted.
		AppSettings.getInstance().callmanerinstance.setGPS("37.49", "127.02");
		OrderTodayDetailActivity screen = open("1001");
		screen.findViewById(R.id.findButtonOD1).performClick();
		String uri = nextUri();
		assertTrue(uri, uri.startsWith("nmap://route/car?slat=37.49&slng=127.02&sname=%EB%82%B4%20%EC%9C%84%EC%B9%98&dlat=37.5006&dlng=127.0364"));
	}

	@Test
	public void startRowShowsItsPointInTheSetMapApp() {
		AppSettings.getInstance().selectMap = "구글지도";
		OrderTodayDetailActivity screen = open("1001");
		((ViewGroup) screen.findViewById(R.id.tracks)).getChildAt(0).performClick();
		// The first row of tracks is the order's start point; with 구글지도 set, that point goes out
		// as a geo URI.
		assertTrue(nextUri().startsWith("geo:37.5006,127.0364?q=37.5006,127.0364("));
	}

	@Test
	public void navigationAppIsChosenWithTheDestination() {
		OrderTodayDetailActivity screen = open("1001");
		screen.findViewById(R.id.findload3).performClick();
		// toggle2 picks T map, which takes the longitude as goalx and the latitude as goaly.
		ShadowDialog.getLatestDialog().findViewById(R.id.toggle2).performClick();
		assertTrue(nextUri().endsWith("&goalx=127.1001&goaly=37.5133"));
		assertEquals("T map", AppSettings.getInstance().selectNavi);
		// Called directly with server coordinates: 37513300 / 1e6 = 37.5133 and 127100100 / 1e6 =
		// 127.1001, giving the Kakao route to that point.
		MapNaviLauncher.startNavi(app, 0, "37513300", "127100100", "잠실");
		assertEquals("kakaomap://route?ep=37.5133,127.1001&by=CAR", nextUri());
	}

	@Test
	public void googleRouteGoesThroughOrderFindRoad() {
		AppSettings.getInstance().selectMap = "구글지도";
		OrderTodayDetailActivity screen = open("1001");
		screen.findViewById(R.id.findload2).performClick();
		// A Google route opens OrderFindRoadActivity, which starts the web directions URL and
		// finishes at once.
		OrderFindRoadActivity road = launch(OrderFindRoadActivity.class);
		assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=driving&origin=37.5006,127.0364&destination=37.5133,127.1001", nextUri());
		assertTrue(road.isFinishing());

		// The route from here leaves the origin out and sends only the destination.
		screen.findViewById(R.id.findButtonOD2).performClick();
		launch(OrderFindRoadActivity.class);
		assertEquals("https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=37.5133,127.1001", nextUri());
	}

	@Test
	public void customerPositionShowsTheStartPoint() {
		OrderTodayDetailActivity screen = open("1001");
		screen.findViewById(R.id.userposition).performClick();
		// showordermap itself starts the geo view of the order's start point.
		launch(showordermap.class);
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString().startsWith("geo:37.5006,127.0364?q=37.5006,127.0364("));
	}

	@Test
	public void signatureIsSentAndStored() {
		OrderTodayDetailActivity screen = open("1001");
		screen.findViewById(R.id.signButtonOD).performClick();
		OrderSignActivity sign = launch(OrderSignActivity.class);
		ViewGroup form = (ViewGroup) ((ViewGroup) sign.findViewById(android.R.id.content)).getChildAt(0);
		View pad = form.getChildAt(0);
		// Draws one stroke from near the corner to the middle of the pad; the form's second child
		// sends the signature.
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, pad.getHeight() / 2f, 0));
		form.getChildAt(1).performClick();
		waitFor(sign::isFinishing);
		// The center's record for the order holds the signature's recorded byte count.
		assertEquals("3262", center.order("1001").get("signature_bytes"));
	}

	@Test
	public void accidentReportIsSent() {
		AppSettings.getInstance().ACCIDENT_LIST_YN = true;
		OrderTodayDetailActivity screen = open("1001");
		screen.findViewById(R.id.resultButtonERR).performClick();
		OrderERRActivity_sub report = launch(OrderERRActivity_sub.class);
		ViewGroup form = (ViewGroup) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
		// The report form's first child shows the order's address, the second takes the text and
		// the third sends it. The wait for the form to close comes before the center is read.
		assertTrue(((TextView) form.getChildAt(0)).getText().toString().contains("역삼동 123"));
		((EditText) form.getChildAt(1)).setText("후방 추돌");
		form.getChildAt(2).performClick();
		waitFor(report::isFinishing);
		assertEquals("후방 추돌", center.order("1001").get("report"));
		assertEquals("사고 접수가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
	}
}
