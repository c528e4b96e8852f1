/*
 * Keeps one process-wide Universal Image Loader instance and two display option sets in static
 * fields, created lazily on the first getImageLoader call. That call builds the plain and rounded
 * options, then initImageLoader configures the loader with thumbnail cache sizes and a thread
 * count chosen from the default display's height. initImageLoader does its configuration only when
 * imageLoader is already set, so it must run after ImageLoader.getInstance() is stored; called
 * earlier it returns null and configures nothing.
 */
package kr.ixrirel.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import kr.ixrirel.util.Logger;
import kr.ixrirel.raltarix.R;

public class ImageLoaderHelper {

    public static String TAG = ImageLoaderHelper.class.getSimpleName();

    /**
     * Null until the first getImageLoader call; once set, the option sets have been built and
     * initImageLoader has run.
     */
    public static ImageLoader imageLoader;
    /**
     * roundedOptions differs from displayOptions only by the extra .displayer(new RoundedBitmapDisplayer(300)) step.
     */
    public static DisplayImageOptions displayOptions , roundedOptions;

    public static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();

            // Both option sets show ic_launcher while loading and for empty URIs, cache in memory
            // and on disk, scale exactly to the target view, decode as RGB_565 (2 bytes per pixel
            // instead of 4 for ARGB_8888) and honour EXIF orientation.
            roundedOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(300))
                    .considerExifParams(true)
                    .build();

            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();

            initImageLoader(context, 1);
        }
        return imageLoader;
    }


    @SuppressLint("NewApi")
    public static ImageLoader initImageLoader(Context context, int mode) {

        if (imageLoader != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int height;
            // Display.getSize needs API 13 (HONEYCOMB_MR2); older versions fall back to the
            // deprecated getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                height = size.y;
            } else {
                height = display.getHeight();
            }

            // Height in pixels of the default display as currently rotated. For example, 1920 or a
            // landscape 1080 gives the 200 px memory-cache limit with threadPoolSize(4); exactly 800 gives 100
            // px with threadPoolSize(2).
            if( height > 800) {
                // Thumbnails are cached at most 200x200 both in memory and on disk, only one
                // decoded size per image is kept in memory, and four threads load images.
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .memoryCacheExtraOptions(200, 200)
                        .diskCacheExtraOptions(200, 200, null)
                        .denyCacheImageMultipleSizesInMemory()
                        .threadPoolSize(4).build();
                imageLoader.init(config);

                Logger.debug(TAG, "ImageLoader thumnail config initilized by 200px");
            }else {
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .memoryCacheExtraOptions(100, 100)
                        .diskCacheExtraOptions(100, 100, null)
                        .denyCacheImageMultipleSizesInMemory()
                        .threadPoolSize(2).build();
                imageLoader.init(config);

                Logger.debug(TAG, "ImageLoader thumnail config initilized by 100px");
            }
        }
        // Returns the static loader, which is null if this runs before getImageLoader has stored
        // it.
        return imageLoader;
    }
}
