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
}
