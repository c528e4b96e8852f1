package kr.ixrirel.util;

import android.os.Environment;

import java.io.File;

/**
 * Files and sizes of the app's photos.
 */
public class BitmapResizer {

	/** Makes the folder (and its parents) under external storage. */
	public static boolean createDirectory(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
