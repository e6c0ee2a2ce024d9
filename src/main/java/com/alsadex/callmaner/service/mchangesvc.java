package com.alsadex.callmaner.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alsadex.callmaner.activity.receiver.PopupActivity;

/** Runs while an assignment is offered: starts its popup, which stops it. */
public class mchangesvc extends Service {
	protected Class<?> popup() {
		return PopupActivity.class;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startActivity(new Intent(this, popup()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
