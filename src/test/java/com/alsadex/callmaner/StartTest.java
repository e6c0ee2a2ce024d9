package com.alsadex.callmaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alsadex.callmaner.activity.AActivity;
import com.alsadex.callmaner.activity.R;
import com.alsadex.callmaner.activity.order.OrderTodayDetailActivity;
import com.alsadex.callmaner.activity.receiver.PopupActivity;
import com.alsadex.callmaner.activity.receiver.PopupHalfActivity;
import com.alsadex.callmaner.service.mchangesvc;
import com.alsadex.callmaner.service.mchangesvcauto;

import org.junit.Test;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppHarness {
	@Test
	public void mainWindowIsTheOneScreenWithItsTabs() {
		assertEquals(main, AActivity.m_Con);
		assertEquals("오더", main.tabHost.getCurrentTabTag());
		assertEquals("오더 대기 중입니다.", ((TextView) main.findViewById(R.id.tabwait)).getText().toString());
	}

	@Test
	public void ordinaryAssignmentOpensPopupWithItsDetail() throws Exception {
		center.command("assign 1001");
		waitFor(() -> main.getselectOrder() != null);
		runService(mchangesvc.class);
		PopupActivity popup = launch(PopupActivity.class);
		waitFor(() -> ((android.view.ViewGroup) popup.findViewById(R.id.tracks)).getChildCount() > 0);
		assertEquals("(배차)", center.order("1001").get("status"));
		assertNotNull(popup.findViewById(R.id.okButtonOS));
	}

	@Test
	public void automaticAssignmentOpensHalfPopup() throws Exception {
		center.command("assign 1002");
		waitFor(() -> main.getselectOrder() != null);
		runService(mchangesvcauto.class);
		PopupHalfActivity popup = launch(PopupHalfActivity.class);
		waitFor(() -> ((android.view.ViewGroup) popup.findViewById(R.id.tracks)).getChildCount() > 0);
		assertEquals("(배차)", center.order("1002").get("status"));
	}

	@Test
	public void messagePushFillsMessagesAndBroadcasts() throws Exception {
		center.command("message 내일 교육이 있습니다");
		waitFor(() -> main.mRecvMessage.size() == 1);
		assertEquals("내일 교육이 있습니다", main.mRecvMessage.values().iterator().next().message);
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.alsadex.RecvMessage".equals(i.getAction())));
	}

	@Test
	public void orderScreenOpensOnTheOrderInProgress() {
		main.setorderseq("1001");
		center.order("1001").put("status", "(배차)");
		main.findViewById(R.id.taborder).performClick();
		OrderTodayDetailActivity screen = launch(OrderTodayDetailActivity.class);
		waitFor(() -> ((android.view.ViewGroup) screen.findViewById(R.id.tracks)).getChildCount() > 0);
		assertEquals("전화 : 010-1234-5678", ((TextView) screen.findViewById(R.id.callOD)).getText().toString());
	}

	private final List<Message> replies = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	};

	@Test
	public void replyReachesTheHandlerThatSentTheRequest() throws Exception {
		main.getServicefn().send(7131, "1001\u0003", true, false, handler);
		waitFor(() -> replies.size() == 1);
		assertEquals(7131, replies.get(0).what);
		assertEquals("운행을 시작합니다.\u0003", replies.get(0).obj);
		assertEquals("(운행)", center.order("1001").get("status"));

		main.getServicefn().send(7210, "9999\u0003", true, false, handler);
		waitFor(() -> replies.size() == 2);
		assertEquals(9920, replies.get(1).what);
	}

	@Test
	public void lostConnectionPosts9910AndRefusesSends() throws Exception {
		synchronized (center) { // the center cannot answer while the test holds it
			main.getServicefn().send(7210, "1001\u0003", true, false, handler);
			center.stop();
			waitFor(() -> replies.size() == 1);
		}
		assertEquals(9910, replies.get(0).what);
		assertEquals("서버에 연결되지 않았습니다.", ((TextView) main.findViewById(R.id.tabwait)).getText().toString());
		try {
			main.getServicefn().send(7210, "1001\u0003", true, false, handler);
			org.junit.Assert.fail("sent without a connection");
		} catch (RemoteException expected) {
		}
	}
}
