package kr.ixrirel.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.math.BigInteger;
import java.util.HashMap;

/**
 * Files and sizes of the app's photos.
 */
public class BitmapResizer {

	/** Makes the folder (and its parents) under external storage. */
	public static boolean createDirectory(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The file behind a URI: the media store's data column for a content URI, the URI's path otherwise. */
	public static String getFilePath(Context context, Uri uri) {
		if (!"content".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}

	/** The image's width and height (keys "width", "height"), read without decoding its pixels. */
	public static HashMap<String, Integer> getImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		HashMap<String, Integer> size = new HashMap<String, Integer>();
		size.put("width", options.outWidth);
		size.put("height", options.outHeight);
		return size;
	}

	/** The image's width:height in lowest terms, e.g. "3:4" for 1200 x 1600. */
	public static String getAspectRatio(String path) {
		HashMap<String, Integer> size = getImageSize(path);
		int width = size.get("width");
		int height = size.get("height");
		int gcd = BigInteger.valueOf(width).gcd(BigInteger.valueOf(height)).intValue();
		return (width / gcd) + ":" + (height / gcd);
	}
}
