package com.alsadex.callmaner.data;

/** An order the dispatch center assigned: order_seq, mark, price, start_detail, dest_detail, pay_yn, baechaType, baechaTypeTag. */
public class ManerAdapterInfo {
	private String[] t = new String[8];

	public ManerAdapterInfo(String body) {
		String[] p = body.split("\u0003", -1);
		if (p.length >= 8) t = p;
	}

	public String getOrder_seq() { return t[0]; }
	public String getMark() { return t[1]; }
	public int getPrice() {
		try {
			return Integer.parseInt(t[2]);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public String getStart_detail() { return t[3]; }
	public String getDest_detail() { return t[4]; }
	public String getPay_yn() { return t[5]; }
	public String getbaechaType() { return t[6]; }
	public String getbaechaTypeTag() { return t[7]; }
}
