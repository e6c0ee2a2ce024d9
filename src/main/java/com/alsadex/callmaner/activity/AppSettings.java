package com.alsadex.callmaner.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;

/** The app's state and the driver's stored settings (preferences "callmaner"; map and navigation app in "selectordermap"+appgubun). */
public class AppSettings {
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

	public String appgubun = "";
	public String serverHost = "localhost";
	public int serverPort = 7700;
	public int bachaSound = 10;
	public boolean ordertts = true;
	public boolean orderttsstrstart = false;
	public boolean orderttsstrend = false;
	public boolean orderttsstrpay = false;
	public boolean PRICE_SH_YN = false;
	public boolean ACCIDENT_LIST_YN = false;
	public boolean isSelectMapShowPopup = false;
	public boolean isSelectNaviShowPopup = false;
	public boolean isLoading = true;
	public boolean usesmartauto = false;
	public boolean issmartauto = false;
	public String selectMap = "미설정";
	public String selectNavi = "미설정";

	public int nbechasound = ToneGenerator.TONE_PROP_BEEP;
	public int autobaechasound = ToneGenerator.TONE_PROP_BEEP2;
	public int distbaechasound = ToneGenerator.TONE_PROP_ACK;
	public int smartbaechasound = ToneGenerator.TONE_PROP_PROMPT;

	public void load(Context context) {
		SharedPreferences p = context.getSharedPreferences("callmaner", 0);
		appgubun = p.getString("appgubun", appgubun);
		serverHost = p.getString("serverHost", serverHost);
		serverPort = p.getInt("serverPort", serverPort);
		bachaSound = p.getInt("bachaSound", bachaSound);
		ordertts = p.getBoolean("ordertts", ordertts);
		orderttsstrstart = p.getBoolean("orderttsstrstart", orderttsstrstart);
		orderttsstrend = p.getBoolean("orderttsstrend", orderttsstrend);
		orderttsstrpay = p.getBoolean("orderttsstrpay", orderttsstrpay);
		PRICE_SH_YN = p.getBoolean("PRICE_SH_YN", PRICE_SH_YN);
		ACCIDENT_LIST_YN = p.getBoolean("ACCIDENT_LIST_YN", ACCIDENT_LIST_YN);
		isSelectMapShowPopup = p.getBoolean("isSelectMapShowPopup", isSelectMapShowPopup);
		isSelectNaviShowPopup = p.getBoolean("isSelectNaviShowPopup", isSelectNaviShowPopup);
		isLoading = p.getBoolean("isLoading", isLoading);
		usesmartauto = p.getBoolean("usesmartauto", usesmartauto);
		SharedPreferences m = context.getSharedPreferences("selectordermap" + appgubun, 0);
		selectMap = m.getString("selectordermapApp", "미설정");
		selectNavi = m.getString("selectordernaviApp", "미설정");
	}
}
