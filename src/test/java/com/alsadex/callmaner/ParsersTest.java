package com.alsadex.callmaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsadex.callmaner.activity.order.manertoken;
import com.alsadex.callmaner.data.ManerAdapterInfo;
import com.alsadex.callmaner.data.RecvMessageItem;
import com.alsadex.callmaner.data.order.OrderCompleteResult;
import com.alsadex.callmaner.data.order.OrderDetail;
import com.alsadex.callmaner.data.parser.OrderMessage;
import com.alsadex.callmaner.util.PhoneUtil;
import com.alsadex.callmaner.util.StringMatcher;

import dispatch.DispatchCenter;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;

/** The reply parsers read what the dispatch stand-in writes, and the text rules the screens use. */
public class ParsersTest {
	private DispatchCenter center;

	@Before
	public void load() throws Exception {
		center = new DispatchCenter(Paths.get("stubs/dispatch/orders.txt"));
	}

	private String reply(int id, String body) {
		return center.answer(id, "", body.getBytes(StandardCharsets.UTF_8))[1];
	}

	@Test
	public void orderMessageReadsAnAssignmentsDetail() {
		OrderMessage m = new OrderMessage("");
		m.makeToken(reply(7120, "1002\u00030\u0003A1\u0003"));
		assertEquals("1002", m.getOrderseq());
		assertEquals("3000", m.getCancel_amt());
		assertEquals("30", m.getCancel_time());
		assertEquals(20, m.getcancelTime());
		assertEquals("서초동 10", m.getStart_detail1());
		assertEquals("37491700", m.getStart_x());
		assertEquals("한남동 7", m.getRecev_detail2());
		assertEquals("20", m.getOrderrate());
		assertEquals("0215881234", m.getRep_number());
		assertEquals("0분", m.getFormatTime());
	}

	@Test
	public void orderDetailReadsAnOrderAndLeavesAnErrorTextEmpty() {
		OrderDetail d = new OrderDetail("");
		d.makeToken(reply(7210, "1001\u0003"));
		assertEquals("1001", d.getOrderOrderSeq());
		assertEquals("01012345678", d.getCust_tel());
		assertEquals("김고객", d.getCust_name());
		assertEquals("37513300", d.getEnd_x());
		assertEquals("0212345678", d.getrepresentativeNumber());
		assertEquals("none", d.getACCOMPANY_TEL5());
		assertEquals("y", d.getSign_yn());
		assertEquals("0", d.getPostpay());

		OrderDetail error = new OrderDetail("");
		error.makeToken("오더 정보가 없습니다.\u0003");
		assertNull(error.getRecev_info());
	}

	@Test
	public void completeResultTellsDoneFromFailed() {
		OrderCompleteResult done = new OrderCompleteResult();
		center.order("1001").put("status", "(운행)");
		done.token(reply(7220, "1001\u0003"));
		assertTrue(done.isOk());
		assertEquals("강남구", done.getWkArea());

		OrderCompleteResult failed = new OrderCompleteResult();
		failed.token(reply(7220, "1001\u0003"));
		assertFalse(failed.isOk());
		assertEquals("완료할 수 없는 오더입니다.", failed.getFailueMessage());
	}

	@Test
	public void pushesAndTokenLists() {
		ManerAdapterInfo info = new ManerAdapterInfo("1002\u0003\u000318000\u0003서초동 10\u0003한남동 7\u0003n\u0003근거리 배차\u0003A1\u0003");
		assertEquals("1002", info.getOrder_seq());
		assertEquals(18000, info.getPrice());
		assertEquals("A1", info.getbaechaTypeTag());
		RecvMessageItem item = new RecvMessageItem("3\u0003교육 안내\u00032026-12-16 10:00:00\u0003");
		assertEquals("3", item.index);
		assertEquals("교육 안내", item.message);
		assertEquals(Arrays.asList("1001", "1002"), manertoken.DividerToken("1001|1002|"));
	}

	@Test
	public void phoneNumbersSplitIntoThreeParts() {
		assertEquals(Arrays.asList("010", "1234", "5678"), Arrays.asList(PhoneUtil.getSplitTellNo("010-1234-5678")));
		assertEquals(Arrays.asList("02", "123", "4567"), Arrays.asList(PhoneUtil.getSplitTellNo("021234567")));
		assertEquals(Arrays.asList("031", "123", "4567"), Arrays.asList(PhoneUtil.getSplitTellNo("0311234567")));
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(PhoneUtil.getSplitTellNo(null)));
	}

	@Test
	public void moneyGetsThousandsSeparators() {
		assertEquals("1,234,000", PhoneUtil.convertMoneyToStr(1234000));
		assertEquals("15,000", PhoneUtil.convertstrMoneytoStr("15000"));
		assertEquals("없음", PhoneUtil.convertstrMoneytoStr("없음"));
	}

	@Test
	public void keywordsMatchTextOrInitialConsonants() {
		assertTrue(StringMatcher.matchString("강남구", "남구"));
		assertTrue(StringMatcher.matchString("역삼동|15,000원", "ㅇㅅ"));
		assertTrue(StringMatcher.matchString("서초구", "서ㅊ"));
		assertFalse(StringMatcher.matchString("서초구", "ㄱㄴ"));
		assertFalse(StringMatcher.matchString("강남", "강남구"));
	}
}
