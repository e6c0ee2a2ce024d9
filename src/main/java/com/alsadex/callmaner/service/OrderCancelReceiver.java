package com.alsadex.callmaner.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears that the order in progress was cancelled. */
public class OrderCancelReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		orderCancel();
	}

	public void orderCancel() {
		OrderDetailSendGpsService.cancel();
	}
}
