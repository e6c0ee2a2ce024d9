package com.alsadex.callmaner.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.alsadex.callmaner.activity.CallManerApplication;
import com.alsadex.callmaner.activity.MainTabActivity;

/** Reports the position for the order in progress every few seconds; a reply of (취소) means it was cancelled. */
public class OrderDetailSendGpsService extends Service {
	public static final String CANCEL_ACTION = "com.jwayA.OrderDetailSendGpsReceiver.cancel";
	private static final long INTERVAL = 5000;
	private String orderSeq = "";

	public static void send(String seq) {
		Context c = CallManerApplication.getInstance();
		c.startService(new Intent(c, OrderDetailSendGpsService.class).putExtra("seq", seq));
	}

	public static void cancel() {
		Context c = CallManerApplication.getInstance();
		c.stopService(new Intent(c, OrderDetailSendGpsService.class));
	}

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ManerConnection.GPS_REPORT && ((String) msg.obj).startsWith("(취소)")) {
				sendBroadcast(new Intent(CANCEL_ACTION));
			}
		}
	};

	private final Runnable report = new Runnable() {
		public void run() {
			try {
				MainTabActivity.getInstance().getServicefn().send(ManerConnection.GPS_REPORT, orderSeq + "\u0003", true, true, handler);
			} catch (RemoteException e) {
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		orderSeq = intent.getStringExtra("seq");
		handler.removeCallbacks(report);
		handler.post(report);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
