// Stand-in for the WeChat SDK's logger (not served by any registry): hands on to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
