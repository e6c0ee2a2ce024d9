package com.alsadex.callmaner.util;

/** Bodies of the order screen's status packets: the order's seq, 0x03-terminated. */
public class PacketFactory {
	/** start driving */
	public static String makePacket7131(String orderSeq) {
		return orderSeq + "\u0003";
	}

	/** arrival notice */
	public static String makePacket7132(String orderSeq) {
		return orderSeq + "\u0003";
	}

	/** complete */
	public static String makePacket7220(String orderSeq) {
		return orderSeq + "\u0003";
	}
}
