package kr.ixrirel.util;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the mail server at serverUrl to send a mail (title and message) to toEmail. The request runs
 * on its own thread; a failure is only logged.
 */
public class EmailSender {

	private static final String TAG = EmailSender.class.getSimpleName();

	public static void send(Context context, final String title, final String message, final String toEmail, final String serverUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> form = new ArrayList<NameValuePair>();
					form.add(new BasicNameValuePair("email", toEmail));
					form.add(new BasicNameValuePair("title", title));
					form.add(new BasicNameValuePair("message", message));
					HttpPost post = new HttpPost(serverUrl);
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
					new DefaultHttpClient().execute(post);
				} catch (Exception e) {
					Logger.debug(TAG, "send failed: " + e);
				}
			}
		}).start();
	}
}
