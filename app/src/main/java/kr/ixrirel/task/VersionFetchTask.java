/*
 * Asks the API server, off the main thread, for the latest version of this app, sending its
 * package name and "android" as the OS. The result is the server's JSON, or null when ApiClient
 * gets no usable answer.
 */
package kr.ixrirel.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import kr.ixrirel.api.ApiClient;

/**
 * Asks the API server for the app's latest version (common/App_info).
 */
public class VersionFetchTask extends AsyncTask<Void, Void, JSONObject> {
	/**
	 * Used only to read the package name and, through ApiClient, the server address.
	 */
	private final Context context;

	public VersionFetchTask(Context context) {
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("app_package", context.getPackageName()));
		form.add(new BasicNameValuePair("os", "android"));
		return ApiClient.post(context, "common/App_info", form);
	}
}
