/*
 * Declares a second bridge to the same native library with nearly the same final native methods;
 * signatures here also takes an Android Context, and manerSend adds an action string.
 */
package com.alsadex.callmaner.util.ndk;

import android.content.Context;

import base.config.constants.AreaConstants;

import com.alsadex.callmaner.data.OrderDong;
import com.alsadex.callmaner.data.TypeData;

public class socktest {
	static{
        // This runs once when the class initializes, before any of its native calls, so this class
        // loads the library on its own as well.
        System.loadLibrary(AreaConstants.Library);
	}
	public final native int signatures(int time,Context context);
	public final native void manerConnect(String cid, int id);
	public final native void manerSend(String cid, int id, String  action);
	public final native String manerRecv();
	public final native String Decoding(byte[] coding, int offset, int length);
	public final native byte[] Encoding(byte[] coding, int offset, int length);
	public final native String login(byte[] coding, int offset, int length);
	public final native float orderdist(String order); 
	public final native int[] testtoken(String orders,OrderDong[] orderDongs,TypeData typeData);
	public final native void initfish(int value);
	public final native String versioncheck(byte[] coding, int offset, int length);
}
