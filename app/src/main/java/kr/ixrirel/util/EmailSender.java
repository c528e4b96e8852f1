package kr.ixrirel.util;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import kr.ixrirel.api.ApiClient;

/**
 * Asks the mail server at serverUrl to send a mail (title and message) to toEmail. The request runs
 * on its own thread; a failure is only logged (by ApiClient).
 */
public class EmailSender {

	public static void send(Context context, final String title, final String message, final String toEmail, final String serverUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("email", toEmail));
				form.add(new BasicNameValuePair("title", title));
				form.add(new BasicNameValuePair("message", message));
				ApiClient.postTo(serverUrl, form);
			}
		}).start();
	}
}
