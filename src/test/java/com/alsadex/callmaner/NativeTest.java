package com.alsadex.callmaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alsadex.callmaner.data.OrderDong;
import com.alsadex.callmaner.data.TypeData;
import com.alsadex.callmaner.util.ndk.manerinfo;
import com.alsadex.callmaner.util.ndk.socktest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** Both JNI bindings load the native stand-in and every method returns. */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {
	private final byte[] text = "x1001\u0003".getBytes(StandardCharsets.UTF_8);

	@Test
	public void manerinfoMethodsReturn() {
		manerinfo m = new manerinfo();
		assertEquals(30, m.signatures(30));
		m.chinfo();
		m.manerConnect("cid", 1);
		m.manerSend("cid", 1);
		assertEquals("", m.manerRecv());
		assertEquals("1001\u0003", m.Decoding(text, 1, text.length - 1));
		assertArrayEquals(text, m.Encoding(text, 0, text.length));
		assertEquals("", m.login(text, 0, text.length));
		assertEquals(0f, m.orderdist("1001"), 0f);
		assertEquals(0, m.testtoken("1001", new OrderDong[] {new OrderDong()}, new TypeData()).length);
		m.initfish(1);
		assertEquals("", m.versioncheck(text, 0, text.length));
	}

	@Test
	public void socktestMethodsReturn() {
		socktest s = new socktest();
		assertEquals(30, s.signatures(30, RuntimeEnvironment.getApplication()));
		s.manerConnect("cid", 1);
		s.manerSend("cid", 1, "action");
		assertEquals("", s.manerRecv());
		assertEquals("x1001\u0003", s.Decoding(text, 0, text.length));
		assertArrayEquals(text, s.Encoding(text, 0, text.length));
		assertEquals("", s.login(text, 0, text.length));
		assertEquals(0f, s.orderdist("1001"), 0f);
		assertEquals(0, s.testtoken("1001", new OrderDong[0], new TypeData()).length);
		s.initfish(1);
		assertEquals("", s.versioncheck(text, 0, text.length));
	}
}
