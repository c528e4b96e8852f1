package kr.ixrirel.util;

import android.util.Log;

/**
 * The app's log. debug and d write only while debuggable is true; log always writes.
 */
public class Logger {
	public static boolean debuggable = true;

	public static void debug(String tag, String message) {
		if (debuggable) {
			Log.d(tag, String.valueOf(message));
		}
	}

	public static void d(String tag, String message) {
		debug(tag, message);
	}

	public static void log(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}
}
