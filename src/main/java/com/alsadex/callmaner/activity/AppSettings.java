/*
 * Holds one shared instance of app-wide state: runtime flags that screens set, and the driver's
 * settings, which load copies from preferences. load must run before those settings are read;
 * until then their strings stay null, their numbers zero and their booleans false. The map and
 * navigation choices come from a second preferences file whose name depends on appgubun, so
 * appgubun has to be read first.
 */
package com.alsadex.callmaner.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;

/** The app's state and the driver's stored settings, read by load() at the start (preferences "callmaner"; map and navigation app in "selectordermap"+appgubun). */
public class AppSettings {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final AppSettings instance = new AppSettings();

	public static AppSettings getInstance() {
		return instance;
	}

	public CallManerApplication callmanerinstance;
	public TextToSpeech tts;
	public String BACHASENDTYPE = "";
	public boolean baechaOk = false;
	public int baechaType = 0;
	public boolean todayok = false;

	public String appgubun;
	public String serverHost;
	public int serverPort;
	public int bachaSound;
	public boolean ordertts;
	public boolean orderttsstrstart;
	public boolean orderttsstrend;
	public boolean orderttsstrpay;
	public boolean PRICE_SH_YN;
	public boolean ACCIDENT_LIST_YN;
	public boolean isSelectMapShowPopup;
	public boolean isSelectNaviShowPopup;
	public boolean isLoading;
	public boolean usesmartauto;
	public boolean issmartauto = false;
	public String selectMap;
	public String selectNavi;

	public int nbechasound = ToneGenerator.TONE_PROP_BEEP;
	public int autobaechasound = ToneGenerator.TONE_PROP_BEEP2;
	public int distbaechasound = ToneGenerator.TONE_PROP_ACK;
	public int smartbaechasound = ToneGenerator.TONE_PROP_PROMPT;

	public void load(Context context) {
		SharedPreferences p = context.getSharedPreferences("callmaner", 0);
		appgubun = p.getString("appgubun", "");
		serverHost = p.getString("serverHost", "localhost");
		serverPort = p.getInt("serverPort", 7700);
		// The volume that playBatchSound passes on; zero or less makes it vibrate instead of
		// playing a sound.
		bachaSound = p.getInt("bachaSound", 10);
		ordertts = p.getBoolean("ordertts", true);
		orderttsstrstart = p.getBoolean("orderttsstrstart", false);
		orderttsstrend = p.getBoolean("orderttsstrend", false);
		orderttsstrpay = p.getBoolean("orderttsstrpay", false);
		PRICE_SH_YN = p.getBoolean("PRICE_SH_YN", false);
		ACCIDENT_LIST_YN = p.getBoolean("ACCIDENT_LIST_YN", false);
		isSelectMapShowPopup = p.getBoolean("isSelectMapShowPopup", false);
		isSelectNaviShowPopup = p.getBoolean("isSelectNaviShowPopup", false);
		isLoading = p.getBoolean("isLoading", true);
		usesmartauto = p.getBoolean("usesmartauto", false);
		// This file's name is built from appgubun as read above: for example, appgubun "A" gives
		// the file "selectordermapA".
		SharedPreferences m = context.getSharedPreferences("selectordermap" + appgubun, 0);
		selectMap = m.getString("selectordermapApp", "미설정");
		selectNavi = m.getString("selectordernaviApp", "미설정");
	}
}
