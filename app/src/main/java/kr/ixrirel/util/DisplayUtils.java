package kr.ixrirel.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size and density, read once at start and kept by the application.
 */
public class DisplayUtils {

	public static DisplayMetrics getDisplayInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
