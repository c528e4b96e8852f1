package kr.ixrirel.util;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Small conversions and checks on text the screens share.
 */
public class AspectParser {

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/** The number in the text, or 0 when it is not one. */
	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isEmptyText(EditText editText) {
		return isEmpty(editText.getText().toString());
	}

	public static String intToString(int value) {
		return String.valueOf(value);
	}

	public static boolean isValidEmail(String email) {
		return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	public static String asString(Object value) {
		return String.valueOf(value);
	}

	/** A value the server gave: neither empty nor the text "null". */
	public static boolean isValid(String value) {
		return !isEmpty(value) && !"null".equalsIgnoreCase(value.trim());
	}
}
