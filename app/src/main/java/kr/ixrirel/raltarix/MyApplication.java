package kr.ixrirel.raltarix;

import android.app.Application;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.Tracker;

/**
 * The app: holds the analytics tracker the screens report to and the display read at start.
 */
public class MyApplication extends Application {
	private static Tracker tracker;
	private DisplayMetrics displayInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		tracker = new Tracker();
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setDisplayInfo(DisplayMetrics displayInfo) {
		this.displayInfo = displayInfo;
	}
}
