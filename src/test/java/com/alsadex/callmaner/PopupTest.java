package com.alsadex.callmaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.callmaner.activity.AppSettings;
import com.alsadex.callmaner.activity.R;
import com.alsadex.callmaner.activity.order.OrderTodayDetailActivity;
import com.alsadex.callmaner.activity.receiver.PopupActivity;
import com.alsadex.callmaner.activity.receiver.PopupHalfActivity;
import com.alsadex.callmaner.service.mchangesvc;
import com.alsadex.callmaner.service.mchangesvcauto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import android.media.AudioManager;
import android.media.ToneGenerator;

/** The dispatch popups from an assignment on the stand-in: accept, pickup, cancel, penalty, countdown, error. */
public class PopupTest extends AppHarness {
	private <T extends Activity> T assign(String seq, String tag, Class<T> popup) throws Exception {
		return offer(seq, tag, popup).get();
	}

	private <T extends Activity> ActivityController<T> offer(String seq, String tag, Class<T> popup) throws Exception {
		center.order(seq).put("tag", tag);
		center.command("assign " + seq);
		waitFor(() -> main.getselectOrder() != null);
		if (popup == PopupActivity.class) runService(mchangesvc.class); else runService(mchangesvcauto.class);
		ActivityController<T> controller = start(popup);
		waitFor(() -> ((ViewGroup) controller.get().findViewById(R.id.tracks)).getChildCount() > 0 || controller.get().isFinishing());
		return controller;
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void acceptSends7130AndOpensTheOrderScreen() throws Exception {
		PopupActivity popup = assign("1001", "", PopupActivity.class);
		popup.findViewById(R.id.okButtonOS).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("y", center.order("1001").get("accepted"));
		assertEquals(mchangesvc.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		OrderTodayDetailActivity screen = launch(OrderTodayDetailActivity.class);
		waitFor(() -> text(screen, R.id.username).equals("김고객"));
	}

	@Test
	public void pickupAcceptOpensTheOrderScreenWithItsPickupForm() throws Exception {
		PopupHalfActivity popup = assign("1003", "A0", PopupHalfActivity.class);
		popup.findViewById(R.id.okButtonOS).performClick();
		assertEquals("1003", main.getorderseq());
		OrderTodayDetailActivity screen = launch(OrderTodayDetailActivity.class);
		waitFor(() -> screen.findViewById(R.id.pickCancelBtn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.signButtonOD).getVisibility());
	}

	@Test
	public void cancelWithoutPenaltySends7230AtOnceAndBlocksTheOrder() throws Exception {
		PopupHalfActivity popup = assign("1001", "A2", PopupHalfActivity.class);
		popup.findViewById(R.id.cancelButtonOS).performClick();
		assertTrue(popup.isFinishing());
		waitFor(() -> main.chadan.contains("\u00031001"));
		assertEquals("(취소)", center.order("1001").get("status"));
		assertEquals("1,1", center.order("1001").get("cancel_request"));
		assertEquals("취소되었습니다.", shadowOf(AppSettings.getInstance().tts).getLastSpokenText());
	}

	@Test
	public void penaltyCancelLetsTheDriverChooseMoneyOrTime() throws Exception {
		PopupActivity popup = assign("1002", "", PopupActivity.class);
		popup.findViewById(R.id.cancelButtonOS).performClick();
		assertFalse(popup.isFinishing());
		assertTrue(text(popup, R.id.timerOSs).contains("3000원"));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.okButtonOS1).getVisibility());
		popup.findViewById(R.id.okButtonOS2).performClick();
		waitFor(() -> "(취소)".equals(center.order("1002").get("status")));
		assertEquals("2,1", center.order("1002").get("cancel_request"));
	}

	@Test
	public void acceptOfAnOrderPushedAsDataOnlyOpensTheOrderScreen() throws Exception {
		assign("1001", "", PopupActivity.class);
		main.setselectOrder(null);
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
		waitFor(() -> ((ViewGroup) popup.findViewById(R.id.tracks)).getChildCount() > 0);
		popup.findViewById(R.id.okButtonOS).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(OrderTodayDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void automaticPenaltyCancelWaitsForTheChoice() throws Exception {
		PopupHalfActivity popup = assign("1002", "A1", PopupHalfActivity.class);
		popup.findViewById(R.id.cancelButtonOS).performClick();
		assertFalse(popup.isFinishing());
		popup.findViewById(R.id.okButtonOS1).performClick();
		waitFor(() -> "(취소)".equals(center.order("1002").get("status")));
		assertEquals("1,1", center.order("1002").get("cancel_request"));
	}

	@Test
	public void withNoSpeechEngineBothPopupsCountDownWithTheirSounds() throws Exception {
		main.getaudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		AppSettings.getInstance().tts = null;
		assign("1002", "A1", PopupHalfActivity.class);
		waitFor(() -> ShadowToneGenerator.getPlayedTones().size() == 19);
		main.setselectOrder(null);
		assign("1001", "", PopupActivity.class);
		waitFor(() -> ShadowToneGenerator.getPlayedTones().size() == 19 + 14);
	}

	@Test
	public void closingThePopupStopsItsCountdown() throws Exception {
		ActivityController<PopupHalfActivity> popup = offer("1002", "A1", PopupHalfActivity.class);
		popup.get().onBackPressed();
		popup.pause().stop().destroy();
		countdownGate.countDown();
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof PopupHalfActivity.BatchTimerThread));
		assertEquals("19", shadowOf(AppSettings.getInstance().tts).getLastSpokenText());
	}

	@Test
	public void countdownEndCancelsButNearDistanceOrdersStayOpen() throws Exception {
		PopupHalfActivity popup = assign("1002", "A1", PopupHalfActivity.class);
		assertEquals("20", center.order("1002").get("canceltime"));
		countdownGate.countDown();
		waitFor(() -> "(취소)".equals(center.order("1002").get("status")) && popup.isFinishing());
		waitFor(() -> "취소되었습니다.".equals(shadowOf(AppSettings.getInstance().tts).getLastSpokenText()));
		assertEquals("1,2", center.order("1002").get("cancel_request"));
		assertFalse(main.chadan.contains("\u00031002"));
	}

	@Test
	public void serverErrorIsShownWithTheButtons() throws Exception {
		center.command("cancel 1001");
		PopupActivity popup = assign("1001", "", PopupActivity.class);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("이미 종료된 오더입니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("이미 종료된 오더입니다.", text(popup, R.id.timerOS));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.closeButton).getVisibility());
	}

	@Test
	public void withSpeechOffEachTickPlaysTheSoundOfTheAssignmentType() throws Exception {
		main.getaudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		AppSettings.getInstance().ordertts = false;
		assign("1002", "A1", PopupHalfActivity.class);
		countdownGate.countDown();
		waitFor(() -> "(취소)".equals(center.order("1002").get("status")));
		assertTrue(ShadowToneGenerator.getPlayedTones().stream().allMatch(t -> t.type() == ToneGenerator.TONE_PROP_ACK));
		assertEquals(19, ShadowToneGenerator.getPlayedTones().size());
	}
}
