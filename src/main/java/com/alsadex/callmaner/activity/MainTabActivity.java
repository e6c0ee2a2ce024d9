package com.alsadex.callmaner.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import base.core.app.log.LogWriter;

import com.alsadex.callmaner.activity.order.OrderTodayDetailActivity;
import com.alsadex.callmaner.data.ManerAdapterInfo;
import com.alsadex.callmaner.data.PickupInfo;
import com.alsadex.callmaner.data.RecvMessageItem;
import com.alsadex.callmaner.service.ManerConnection;
import com.alsadex.callmaner.service.mchangesvc;
import com.alsadex.callmaner.service.mchangesvcauto;
import com.alsadex.callmaner.util.SoundManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/** The launcher and main window: tab 0 waits for orders, tab 1 holds the order in progress, tab 2 is blank (refresh). */
public class MainTabActivity extends AActivity {
	private static MainTabActivity instance;

	public TabHost tabHost;
	public boolean userorder = false;
	public boolean bSelfCallcancel = false;
	public String cancelReasonStr = "";
	public String callringphon = "";
	public ArrayList<String> chadan = new ArrayList<String>();
	public LinkedHashMap<String, RecvMessageItem> mRecvMessage = new LinkedHashMap<String, RecvMessageItem>();
	public OrderTodayDetailActivity.BatchTimerThread m_batchThread = null;

	private final AppSettings appState = AppSettings.getInstance();
	private ManerConnection connection;
	private SoundManager soundManager;
	private AudioManager audioManager;
	private Vibrator vibrator;
	private ManerAdapterInfo selectOrder;
	private PickupInfo selectpickup;
	private String strBaechaData = "";
	private String orderseq = "";
	private String ordercall = "";
	private String cacheStr = "";
	private boolean flagwidget = false;
	private boolean flagfinish = false;

	public static MainTabActivity getInstance() {
		return instance;
	}

	private final Handler pushHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ManerConnection.PUSH_ORDER) {
				ManerAdapterInfo info = new ManerAdapterInfo((String) msg.obj);
				if (chadan.contains("\u0003" + info.getOrder_seq())) return;
				setselectOrder(info);
				setstrBaechaData("");
				String tag = info.getbaechaTypeTag();
				boolean auto = "A0".equals(tag) || "A1".equals(tag) || "A2".equals(tag);
				startService(new Intent(MainTabActivity.this, auto ? mchangesvcauto.class : mchangesvc.class));
			} else if (msg.what == ManerConnection.PUSH_MESSAGE) {
				RecvMessageItem item = new RecvMessageItem((String) msg.obj);
				mRecvMessage.put(item.index, item);
				sendBroadcast(new Intent("com.alsadex.RecvMessage"));
			}
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);
		appState.callmanerinstance = (CallManerApplication) getApplication();
		appState.load(this);
		appState.tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) appState.tts.setLanguage(Locale.KOREAN);
			}
		});
		soundManager = new SoundManager();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("오더").setIndicator("오더").setContent(R.id.tabwait));
		tabHost.addTab(tabHost.newTabSpec("진행").setIndicator("진행 오더").setContent(R.id.taborder));
		View hidden = new View(this);
		hidden.setVisibility(View.GONE);
		tabHost.addTab(tabHost.newTabSpec("blank").setIndicator(hidden).setContent(R.id.tabblank));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				refresh();
			}
		});
		findViewById(R.id.taborder).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!orderseq.equals("")) {
					startActivity(new Intent(MainTabActivity.this, OrderTodayDetailActivity.class));
				}
			}
		});

		connection = new ManerConnection(appState.serverHost, appState.serverPort, pushHandler);
		connection.connect();
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			startLocation1();
		} else {
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
		}
		refresh();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		startLocation1();
	}

	@Override
	protected void onDestroy() {
		appState.tts.shutdown();
		super.onDestroy();
	}

	private void refresh() {
		((TextView) findViewById(R.id.tabwait)).setText(connection.isconnected() ? "오더 대기 중입니다." : "서버에 연결되지 않았습니다.");
		((Button) findViewById(R.id.taborder)).setText(orderseq.equals("") ? "진행 중인 오더가 없습니다." : "진행 오더 " + orderseq + " 보기");
	}

	public static void Errorsend(String type, String message, String extra, boolean send) {
		LogWriter.writeLog("ER", type, message);
	}

	/** a size given for a 480-pixel-wide screen, scaled to this one */
	public int getXScale(int value) {
		return value * getResources().getDisplayMetrics().widthPixels / 480;
	}

	public ManerConnection getServicefn() { return connection; }
	public AudioManager getaudioManager() { return audioManager; }
	public Vibrator getvibrator() { return vibrator; }
	public SoundManager getmSoundManager() { return soundManager; }
	public ManerAdapterInfo getselectOrder() { return selectOrder; }
	public void setselectOrder(ManerAdapterInfo order) { selectOrder = order; }
	public void setselectpickup(PickupInfo pickup) { selectpickup = pickup; }
	public String strBaechaData() { return strBaechaData; }
	public void setstrBaechaData(String data) { strBaechaData = data; }
	public String getorderseq() { return orderseq; }
	public void setorderseq(String seq) { orderseq = seq; }
	public String getordercall() { return ordercall; }
	public void setordercall(String call) { ordercall = call; }
	public void setcacheStr(String cache) { cacheStr = cache; }
	public boolean flagwidget() { return flagwidget; }
	public void setflagwidget(boolean flag) { flagwidget = flag; }
	public boolean getflagfinish() { return flagfinish; }
	public void setflagfinish(boolean flag) { flagfinish = flag; }
}
