package com.alsadex.callmaner.data.order;

/** Reply to 7220 (complete): result ("1" done, else failed), message (or the failure's reason), work area. */
public class OrderCompleteResult {
	private String[] t = {"0", "", ""};

	public void token(String body) {
		String[] p = body.split("\u0003", -1);
		if (p.length >= 3) t = p;
	}

	public boolean isOk() { return "1".equals(t[0]); }
	public String getMessage() { return t[1]; }
	public String getFailueMessage() { return t[1]; }
	public String getWkArea() { return t[2]; }
}
