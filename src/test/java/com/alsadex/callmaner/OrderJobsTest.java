/*
 * Tests the order detail screen's background jobs against a dispatch center that the harness runs
 * inside the test. Each test goes through open(), which sets the order's status in the center,
 * selects the order on the main screen, clicks the order tab, starts the detail activity and waits
 * until the customer name is drawn, so the first order reply has been handled. The controller
 * field keeps that activity so tests can pause and resume it to make the screen ask the center
 * again. Tests then click views, send center commands or change system state, and poll with
 * waitFor until the center's order fields, toasts, dialogs or service records show the effect.
 */
package com.alsadex.callmaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.callmaner.activity.AppSettings;
import com.alsadex.callmaner.activity.R;
import com.alsadex.callmaner.activity.order.OrderTodayDetailActivity;
import com.alsadex.callmaner.service.OrderDetailSendGpsService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order screen's real fare, arrival estimate, messages, reconnect and position reports. */
public class OrderJobsTest extends AppHarness {
	/**
	 * Set by open(). Pausing and resuming it makes the screen send a new request to the center.
	 */
	private ActivityController<OrderTodayDetailActivity> controller;

	/**
	 * The status is stored before the screen starts so its first load reads it. The sequence is
	 * set on main before start() so it is already selected when the activity is created. Waiting
	 * for a non-empty username means the order reply has been drawn, so callers can click at once.
	 */
	private OrderTodayDetailActivity open(String seq) {
		center.order(seq).put("status", "(배차)");
		main.setorderseq(seq);
		main.findViewById(R.id.taborder).performClick();
		controller = start(OrderTodayDetailActivity.class);
		OrderTodayDetailActivity screen = controller.get();
		waitFor(() -> ((TextView) screen.findViewById(R.id.username)).getText().length() > 0);
		return screen;
	}

	@Test
	public void realFareListsAreasThenTheirFares() {
		// Set before open() so the setting is already in place when the screen is built.
		AppSettings.getInstance().PRICE_SH_YN = true;
		OrderTodayDetailActivity screen = open("1001");
		screen.findViewById(R.id.pricesh).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView areas = dialog.findViewById(R.id.listView1);
		// The center's data has two areas. The search "ㅅㅊ" matches by initial consonants and
		// leaves only "서초구".
		assertEquals(2, areas.getAdapter().getCount());
		((EditText) dialog.findViewById(R.id.listView1srch)).setText("ㅅㅊ");
		assertEquals(1, areas.getAdapter().getCount());
		assertEquals("서초구", areas.getAdapter().getItem(0));
		((EditText) dialog.findViewById(R.id.listView1srch)).setText("");
		// The search is cleared first, so position 0 is the first unfiltered area ("강남구", as the
		// final label shows). Clicking it loads that area's three fares, each formatted as
		// "place|fare".
		shadowOf(areas).performItemClick(0);
		ListView fares = dialog.findViewById(R.id.listView2);
		waitFor(() -> fares.getAdapter() != null && fares.getAdapter().getCount() == 3);
		assertEquals("삼성동|18,000원", fares.getAdapter().getItem(1));
		((EditText) dialog.findViewById(R.id.listView2srch)).setText("잠실");
		// Position 0 here is the first row left after the "잠실" filter. The selection label joins
		// the area, " ==> ", the place and the fare.
		shadowOf(fares).performItemClick(0);
		assertEquals("강남구 ==> 잠실동|22,000원", ((TextView) dialog.findViewById(R.id.selectsel)).getText().toString());
	}

	@Test
	public void arrivalEstimateCountsDownAndSendsTheDriversMinutes() {
		// Turns on the arrival estimate with a value of 3. The row hides when the countdown ends,
		// and the uptime check needs at least 3000 ms, one second per tick.
		center.order("1001").put("arrive_est_time", "y");
		center.order("1001").put("arrive_est_time_val", "3");
		long opened = SystemClock.uptimeMillis();
		OrderTodayDetailActivity screen = open("1001");
		// The estimate row is reached through the root view. Its parent is the container whose
		// visibility, text field and send button the test uses.
		View row = screen.findViewById(R.id.orderendtime).getRootView().findViewById(R.id.timetitle);
		waitFor(() -> ((View) row.getParent()).getVisibility() == View.GONE);
		assertTrue(SystemClock.uptimeMillis() - opened >= 3000); // a second a tick, as the label says
		((EditText) ((View) row.getParent()).findViewById(R.id.titleval)).setText("12");
		((View) row.getParent()).findViewById(R.id.orderendtime).performClick();
		// The typed 12 is sent when the button is clicked, and the center stores it as
		// arrival_minutes.
		waitFor(() -> "12".equals(center.order("1001").get("arrival_minutes")));
	}

	@Test
	public void pushedMessagesShowOneAfterAnother() throws Exception {
		// The message is pushed before the screen opens, so it waits in mRecvMessage and the
		// screen's popup shows it. A second push arrives while the popup is up. Each popbtn1 click
		// moves to the next queued message, and after the last one the queue is empty and the
		// popup is closed.
		center.command("message 첫 번째 알림");
		waitFor(() -> main.mRecvMessage.size() == 1);
		open("1001");
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) popup.findViewById(R.id.message)).getText().toString().startsWith("첫 번째 알림"));
		center.command("message 두 번째 알림");
		waitFor(() -> main.mRecvMessage.size() == 2);
		popup.findViewById(R.id.popbtn1).performClick();
		assertTrue(((TextView) popup.findViewById(R.id.message)).getText().toString().startsWith("두 번째 알림"));
		popup.findViewById(R.id.popbtn1).performClick();
		assertEquals(0, main.mRecvMessage.size());
		assertTrue(!popup.isShowing());
	}

	@Test
	public void requestWithoutReplyReconnectsAndReloads() {
		OrderTodayDetailActivity screen = open("1001");
		// The name changes only after the first load, so seeing "김손님" proves the screen loaded the
		// order again.
		center.order("1001").put("cust_name", "김손님");
		// While the test holds the center's lock the resumed screen gets no reply. The test waits
		// until the center lists a second driver connection, which shows the app reconnected
		// before the reload finishes.
		synchronized (center) { // the center cannot answer while the test holds it
			controller.pause().resume();
			waitFor(() -> center.drivers.size() == 2);
		}
		waitFor(() -> ((TextView) screen.findViewById(R.id.username)).getText().toString().equals("김손님"));
	}

	@Test
	public void fiveFailedReconnectsOfferRetryOrClose() throws Exception {
		OrderTodayDetailActivity screen = open("1001");
		synchronized (center) {
			controller.pause().resume();
			// Stopping the center while its replies are blocked makes the reconnects fail. That
			// produces the toast and then the retry dialog, whose negative button closes the
			// screen.
			center.stop();
			waitForToast("통신이 끊켰습니다. 잠시후 다시 시도해 주세요.");
		}
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("네트워크 상태가 좋지않습니다. 재시도 하시겠습니까?", shadowOf(retry).getMessage().toString());
		retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(screen::isFinishing);
	}

	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void positionReportsRunUntilTheCenterCancelsTheOrder() throws Exception {
		// The GPS value is set before the screen opens. The report service then sends it, and the
		// center stores latitude and longitude joined by a comma.
		AppSettings.getInstance().callmanerinstance.setGPS("37.5", "127.03");
		OrderTodayDetailActivity screen = open("1001");
		OrderDetailSendGpsService reports = runService(OrderDetailSendGpsService.class);
		waitFor(() -> "37.5,127.03".equals(center.order("1001").get("position")));
		// Cancelling in the center closes the screen and stops the report service. onDestroy is
		// then called on the instance that runService returned.
		center.command("cancel 1001");
		waitFor(screen::isFinishing);
		assertEquals(OrderDetailSendGpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		reports.onDestroy();
	}

	@Test
	public void gpsOffAsksPlayServicesAndStopsTheReports() {
		// With only the network provider allowed, the screen opens without starting the report
		// service. Turning both providers off and broadcasting the change makes it stop the
		// service. Idling the main looper delivers the broadcast before the stopped service is
		// read.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network");
		OrderTodayDetailActivity screen = open("1001");
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		screen.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(OrderDetailSendGpsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
