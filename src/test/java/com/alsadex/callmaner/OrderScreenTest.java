/*
 * Tests the accepted order's detail screen: its fields, which buttons it shows for a status and
 * the driver's settings, and each action's request and result. open(seq, status) stores the status
 * in the center, selects the order on the main screen, opens the order tab and starts the
 * activity. It waits until the customer name is drawn or the screen finishes, since a cancelled
 * order closes without drawing it. Results are read from the center's order fields, toasts,
 * dialogs, started intents and the main screen's tab.
 */
package com.alsadex.callmaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.config.constants.AreaConstants;

import com.alsadex.callmaner.activity.R;
import com.alsadex.callmaner.activity.order.OrderBaechaCancelReason;
import com.alsadex.callmaner.activity.order.OrderTodayDetailActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The accepted order's screen against the stand-in: show, call, start, arrive, complete, cancel, pickup, close. */
public class OrderScreenTest extends AppHarness {
	/**
	 * Kept so cancelWithATypedReason can pause and resume the screen after the reason form closes.
	 */
	private ActivityController<OrderTodayDetailActivity> controller;

	private OrderTodayDetailActivity open(String seq, String status) {
		center.order(seq).put("status", status);
		main.setorderseq(seq);
		main.findViewById(R.id.taborder).performClick();
		controller = start(OrderTodayDetailActivity.class);
		OrderTodayDetailActivity screen = controller.get();
		// The isFinishing check stops a cancelled order from waiting forever for a name that is
		// never drawn.
		waitFor(() -> text(screen, R.id.username).length() > 0 || screen.isFinishing());
		return screen;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int shown(android.app.Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsTheOrderWithItsButtons() {
		OrderTodayDetailActivity screen = open("1001", "(배차)");
		// The stored number 01012345678 is shown with dashes as 010-1234-5678.
		assertEquals("전화 : 010-1234-5678", text(screen, R.id.callOD));
		StringBuilder rows = new StringBuilder();
		android.view.ViewGroup tracks = screen.findViewById(R.id.tracks);
		// Each track row holds its text in either titleval or titlevaloneline. All rows are joined
		// one per line, so the contains checks below do not depend on row order.
		for (int i = 0; i < tracks.getChildCount(); i++) rows.append(((TextView) tracks.getChildAt(i).findViewById(tracks.getChildAt(i).findViewById(R.id.titleval) != null ? R.id.titleval : R.id.titlevaloneline)).getText()).append('\n');
		assertTrue(rows.toString(), rows.toString().contains("직선거리 5.8 km (출발->도착)"));
		assertTrue(rows.toString(), rows.toString().contains("0212345678  강남지사"));
		assertEquals(View.VISIBLE, shown(screen, R.id.resultButtonOD));
		assertEquals(View.VISIBLE, shown(screen, R.id.userposition));
		assertEquals(View.VISIBLE, shown(screen, R.id.signButtonOD));
		assertEquals(View.VISIBLE, shown(screen, R.id.orderclear));
		assertEquals("운행시작", text(screen, R.id.orderStartBtn));
		assertEquals(View.GONE, shown(screen, R.id.mNoti));
	}

	@Test
	public void buttonsFollowStatusFlagsAndTheDriversSettings() {
		// With both flags "n" and a completed status, the result and start buttons are invisible,
		// and the cancel and sign buttons are gone.
		center.order("1001").put("call_cancel_yn", "n");
		center.order("1001").put("sign_yn", "n");
		OrderTodayDetailActivity done = open("1001", "(완료)");
		assertEquals(View.INVISIBLE, shown(done, R.id.resultButtonOD));
		assertEquals(View.INVISIBLE, shown(done, R.id.orderStartBtn));
		assertEquals(View.GONE, shown(done, R.id.orderclear));
		assertEquals(View.GONE, shown(done, R.id.signButtonOD));

		// The preferences are committed before order 1002 opens, so the screen reads them on load.
		// They change the start button to the arrival notice, hide the result button and show the
		// notice.
		app.getSharedPreferences("callmaner", 0).edit().putString("DRIVER_START_YN", "Y").putString("WK_INS_TYPE", "C").commit();
		OrderTodayDetailActivity mustStart = open("1002", "(배차)");
		assertEquals("도착알림", text(mustStart, R.id.orderStartBtn));
		assertEquals(View.GONE, shown(mustStart, R.id.resultButtonOD));
		assertEquals(View.VISIBLE, shown(mustStart, R.id.mNoti));

		// The postpay of 4000 appears in the popup with a thousands separator as 4,000원.
		center.order("1003").put("recev_info", "일반");
		center.order("1003").put("postpay", "4000");
		open("1003", "(운행)");
		assertEquals("고객님께 받을 현금은 5000입니다.\n4,000원은 후불입금 됩니다.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void cancelledOrderCloses() {
		// A cancelled status shows the toast and closes the screen during the first load.
		OrderTodayDetailActivity screen = open("1001", "(취소)");
		assertEquals("배차가 취소된 콜입니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void callAsksTheServerForTheNumberToDial() {
		OrderTodayDetailActivity screen = open("1001", "(배차)");
		// The click asks the center for the number and then opens the dialer with digits only.
		// With an empty cust_tel, the dialog's client button only shows a toast.
		screen.findViewById(R.id.callOD).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01012345678", dial.getDataString());

		center.order("1002").put("cust_tel", "");
		OrderTodayDetailActivity noPhone = open("1002", "(배차)");
		noPhone.findViewById(R.id.callButtonOD).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.clientButtonDC).performClick();
		assertEquals("전화 정보가 없습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void arrivalNoticeThenStartDrivingReloadTheOrder() {
		OrderTodayDetailActivity screen = open("1002", "(배차)");
		// The first click sends the arrival notice: the center marks arrived "y" and the label
		// becomes the start button. The second click starts driving and moves the status to
		// "(운행)".
		screen.findViewById(R.id.orderStartBtn).performClick();
		waitFor(() -> text(screen, R.id.orderStartBtn).equals("운행시작"));
		assertEquals("y", center.order("1002").get("arrived"));
		screen.findViewById(R.id.orderStartBtn).performClick();
		waitForToast("운행을 시작합니다.");
		assertEquals("(운행)", center.order("1002").get("status"));
	}

	@Test
	public void completeClosesOrSaysWhyItFailed() {
		OrderTodayDetailActivity screen = open("1001", "(운행)");
		// Completing a "(운행)" order closes the screen and copies the work area from the reply into
		// AreaConstants. On a "(대기)" order the center refuses, and its reason follows the toast's
		// fixed first line.
		screen.findViewById(R.id.resultButtonOD).performClick();
		waitFor(screen::isFinishing);
		assertEquals("완료되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("(완료)", center.order("1001").get("status"));
		assertEquals("강남구", AreaConstants.DONG_WK_AREA);

		OrderTodayDetailActivity waiting = open("1002", "(대기)");
		waiting.findViewById(R.id.resultButtonOD).performClick();
		waitForToast("완료메세지 처리중 오류 발생!\n완료할 수 없는 오더입니다.");
	}

	@Test
	public void cancelWithATypedReason() {
		OrderTodayDetailActivity screen = open("1001", "(배차)");
		// The cancel button opens the reason form. Its child 0 is the text field and child 1 is
		// the submit button, so submitting an empty field only shows a toast.
		screen.findViewById(R.id.orderclear).performClick();
		OrderBaechaCancelReason reason = launch(OrderBaechaCancelReason.class);
		android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) reason.findViewById(android.R.id.content)).getChildAt(0);
		form.getChildAt(1).performClick();
		assertEquals("취소 사유를 입력하세요.", ShadowToast.getTextOfLatestToast());
		((EditText) form.getChildAt(0)).setText("고객 연락 두절");
		form.getChildAt(1).performClick();
		assertTrue(reason.isFinishing());

		// Resuming the detail screen after the form closes brings up the confirmation dialog. Once
		// it is confirmed, the center stores a request whose last field is the typed reason.
		controller.pause().resume();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog question = ShadowDialog.getLatestDialog();
		assertEquals("배차를 취소하시겠습니까?", ((TextView) question.findViewById(R.id.message)).getText().toString());
		question.findViewById(R.id.popbtn1).performClick();
		waitFor(screen::isFinishing);
		assertEquals("(취소)", center.order("1001").get("status"));
		assertEquals("0,1,C,1,고객 연락 두절", center.order("1001").get("cancel_request"));
	}

	@Test
	public void pickupCancelClosesAndSoDoesARefusal() {
		OrderTodayDetailActivity screen = open("1003", "(배차)");
		// Before driving, the pickup cancel succeeds. Once the status is "(운행)", the center
		// refuses with a toast, but the screen still closes.
		screen.findViewById(R.id.pickCancelBtn).performClick();
		waitFor(screen::isFinishing);
		assertEquals("(취소)", center.order("1003").get("status"));

		OrderTodayDetailActivity refused = open("1003", "(운행)");
		refused.findViewById(R.id.pickCancelBtn).performClick();
		waitFor(refused::isFinishing);
		assertEquals("취소할 수 없는 오더입니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeShowsTheOrderTab() {
		OrderTodayDetailActivity screen = open("1001", "(배차)");
		screen.findViewById(R.id.closeButtonOD).performClick();
		assertTrue(screen.isFinishing());
		// Closing switches the main screen to tab index 1.
		assertEquals(1, main.tabHost.getCurrentTab());
	}
}
