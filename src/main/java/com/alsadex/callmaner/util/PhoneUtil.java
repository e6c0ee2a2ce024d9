package com.alsadex.callmaner.util;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import java.text.DecimalFormat;

public class PhoneUtil {
	/** Splits a phone number into area/prefix, middle and last four digits; "02" is Seoul's two-digit prefix. */
	public static String[] getSplitTellNo(String number) {
		String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
		int head = digits.startsWith("02") ? 2 : 3;
		if (digits.length() < head + 5) {
			return new String[] {digits, "", ""};
		}
		int tail = digits.length() - 4;
		return new String[] {digits.substring(0, head), digits.substring(head, tail), digits.substring(tail)};
	}

	/** 12000 -> "12,000" */
	public static String convertMoneyToStr(int money) {
		return new DecimalFormat("#,##0").format(money);
	}

	public static String convertstrMoneytoStr(String money) {
		try {
			return convertMoneyToStr(Integer.parseInt(money.trim()));
		} catch (NumberFormatException e) {
			return money;
		}
	}

	/** Shrinks the text size until the text fits the view's width (a view not laid out yet keeps its size). */
	public static void setAdujstFontSize(TextView view, float textSize, int width, int height, String text) {
		int room = width - view.getPaddingLeft() - view.getPaddingRight();
		if (room <= 0 || text == null) return;
		Paint paint = new Paint(view.getPaint());
		float size = textSize;
		paint.setTextSize(size);
		while (size > 8 && (paint.measureText(text) > room || (height > 0 && paint.getFontSpacing() > height))) {
			size -= 1;
			paint.setTextSize(size);
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
