package kr.ixrirel.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in an alert with one OK button that closes it.
 */
public class AlertUtil {

	public static void show(Context context, String message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
