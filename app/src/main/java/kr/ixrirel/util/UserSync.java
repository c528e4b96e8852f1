/*
 * Builds a form of the given user index, the token that SettingsStore holds and the given app
 * version, and hands it to ApiClient.post for the user/UserKey_sync path; sending and failures are
 * left to ApiClient.
 */
package kr.ixrirel.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import kr.ixrirel.api.ApiClient;
import kr.ixrirel.pref.SettingsStore;

/**
 * Sends the user's key (the device token) and the installed version to the server.
 */
public class UserSync {

	public static void syncUserKey(Context context, String userIdx, String version) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_idx", userIdx));
		params.add(new BasicNameValuePair("user_key", new SettingsStore(context).getToken()));
		params.add(new BasicNameValuePair("app_version", version));
		ApiClient.post(context, "user/UserKey_sync", params);
	}
}
