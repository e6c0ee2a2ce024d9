package com.alsadex.callmaner.service;

import com.alsadex.callmaner.activity.receiver.PopupHalfActivity;

/** mchangesvc for the automatic assignments (A0, A1, A2). */
public class mchangesvcauto extends mchangesvc {
	@Override
	protected Class<?> popup() {
		return PopupHalfActivity.class;
	}
}
