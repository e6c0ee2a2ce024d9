package com.alsadex.callmaner.data;

/** A message the dispatch center pushed: index, message, time. */
public class RecvMessageItem {
	public String index = "";
	public String message = "";
	public String time = "";

	public RecvMessageItem(String body) {
		String[] t = body.split("\u0003", -1);
		if (t.length >= 3) {
			index = t[0];
			message = t[1];
			time = t[2];
		}
	}
}
