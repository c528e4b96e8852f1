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
 * Sends a suggestion to the API server (common/Suggestion_insert). The values come in this order:
 * e-mail, category, type, message, OS, app version, device model.
 */
public class PostTask extends AsyncTask<String, Void, JSONObject> {
	private static final String[] FIELDS = {"email", "cate", "type", "message", "os_info", "app_version", "device_info"};
	private final Context context;

	public PostTask(Context context) {
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(String... values) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i < FIELDS.length; i++) {
			form.add(new BasicNameValuePair(FIELDS[i], values[i]));
		}
		return ApiClient.post(context, "common/Suggestion_insert", form);
	}
}
