/*
 * Reads device state for the app; here, whether a network connection is up.
 */
package kr.ixrirel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device state the app reads at start.
 */
public class AppPreferences {
	private final Context context;

	public AppPreferences(Context context) {
		this.context = context;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as disconnected. A network that
		// exists but is still connecting also counts as not connected.
		return info != null && info.isConnected();
	}
}
