package kr.ixrirel.api;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import kr.ixrirel.raltarix.R;
import kr.ixrirel.util.Logger;

/**
 * Posts a form to the app's API server (the address in R.string.api_server_url) and reads its
 * JSON answer.
 */
public class ApiClient {
	private static final String TAG = ApiClient.class.getSimpleName();

	/** The server's answer, or null when it can't be reached or doesn't answer in JSON. */
	public static JSONObject post(Context context, String path, List<NameValuePair> params) {
		return postTo(context.getString(R.string.api_server_url) + path, params);
	}

	/** The same, to a full address. */
	public static JSONObject postTo(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Logger.log(TAG, "post " + url + " : " + e);
			return null;
		}
	}
}
