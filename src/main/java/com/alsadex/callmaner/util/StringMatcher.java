package com.alsadex.callmaner.util;

public class StringMatcher {
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	/** True when keyword stands in value; a Korean initial consonant in keyword matches any syllable that starts with it. */
	public static boolean matchString(String value, String keyword) {
		for (int start = 0; start + keyword.length() <= value.length(); start++) {
			int i = 0;
			while (i < keyword.length() && matchChar(value.charAt(start + i), keyword.charAt(i))) {
				i++;
			}
			if (i == keyword.length()) return true;
		}
		return false;
	}

	private static boolean matchChar(char value, char key) {
		if (value == key) return true;
		int initial = INITIALS.indexOf(key);
		return initial >= 0 && value >= 0xAC00 && value <= 0xD7A3 && (value - 0xAC00) / 588 == initial;
	}
}
