/*
 * Splits a list on the pipe character and keeps only the nonempty items.
 */
package com.alsadex.callmaner.activity.order;

import java.util.ArrayList;

public class manertoken {
	/** "a|b|" -> [a, b] */
	public static ArrayList<String> DividerToken(String list) {
		ArrayList<String> tokens = new ArrayList<String>();
		for (String token : list.split("\\|")) {
			// Drops gaps, such as the one in "a||b".
			if (!token.equals("")) tokens.add(token);
		}
		return tokens;
	}
}
