package kr.ixrirel.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The installed version, version comparison and the store page.
 */
public class AppUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Compares dotted versions part by part, a missing part counting as 0: positive when a is
	 * newer than b, 0 when equal, negative when older. "1.10" is newer than "1.9".
	 */
	public static int compareVersions(String a, String b) {
		String[] left = a.trim().split("\\.");
		String[] right = b.trim().split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			int l = i < left.length ? AspectParser.parseInt(left[i]) : 0;
			int r = i < right.length ? AspectParser.parseInt(right[i]) : 0;
			if (l != r) {
				return Integer.signum(l - r);
			}
		}
		return 0;
	}

	/** Opens the store's page for the package, in the store app or else in the browser. */
	public static void openMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			context.startActivity(intent);
		}
	}
}
