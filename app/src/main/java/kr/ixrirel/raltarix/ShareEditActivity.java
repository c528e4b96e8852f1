/*
 * Handles an ACTION_EDIT intent whose MIME type starts with "image/"; any other intent returns
 * from onCreate without starting anything. onCreate stores this instance in activity, which
 * handleIntent uses as the context both for resolving the path and for starting PreviewActivity,
 * so that assignment must come before handleIntent. handleIntent derives the path, aspect-ratio
 * string, pixel size and bucket name through BitmapResizer and FileUtil, and packs them as extras.
 * The two branches differ only in where the URI comes from.
 */
package kr.ixrirel.raltarix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;

import kr.ixrirel.util.BitmapResizer;
import kr.ixrirel.util.AspectParser;
import kr.ixrirel.util.FileUtil;
import kr.ixrirel.util.Logger;

/**
 * Handles an external image edit request. It resolves the image to a file path, hands it to
 * PreviewActivity, then finishes.
 */
public class ShareEditActivity extends AppCompatActivity {

    private final static String TAG = ShareEditActivity.class.getSimpleName();

    /**
     * Null until onCreate assigns it, so handleIntent can run only after that assignment.
     */
    ShareEditActivity activity;

    /**
     * The image URI comes from the intent data or, when that is null, from EXTRA_STREAM. Both
     * branches pass the same extras.
     */
    void handleIntent(Intent intent) {
        Uri imageUri = intent.getData();
        if (imageUri != null) {
            String filePath = BitmapResizer.getFilePath(activity, imageUri);
            Logger.debug(TAG, "filePath : " + filePath);

            String aspectRatio = BitmapResizer.getAspectRatio(filePath);
            // Read below only by the keys "width" and "height", which become the two size extras.
            HashMap<String, Integer> fileSize = BitmapResizer.getImageSize(filePath);
            // getAspectRatio's result must contain a ':'. Without one, split yields a single
            // element and resolutionSize[1] throws.
            String resolutionSize[] = aspectRatio.split(":");
            int resolutionFirst = AspectParser.parseInt(resolutionSize[0]);
            int resolutionSecond = AspectParser.parseInt(resolutionSize[1]);
            // Passed on as EXTRA_ALBUM_NAME.
            String bucketName = FileUtil.getBucketName(filePath);

            boolean aspectOneFlag = false;
            // Never changed afterwards, so every preview opened from here starts unrotated.
            int angle = 0;

            Logger.debug(TAG, TAG + " : 편집버튼");
            Logger.debug(TAG, "bucketName : " + bucketName);
            Logger.debug(TAG, "aspectRatio : " + aspectRatio);
            Logger.debug(TAG, "resolutionFirst : " + resolutionFirst);
            Logger.debug(TAG, "resolutionSecond : " + resolutionSecond);
            Logger.debug(TAG, "angle : " + angle);

            // Set only for a ratio of exactly 1:1; for example, "1:1" parses to 1 and 1.
            if (resolutionFirst == 1 && resolutionFirst == resolutionSecond)
                aspectOneFlag = true;

            Intent previewIntent = new Intent(activity, PreviewActivity.class);
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // NEW_TASK with CLEAR_TASK starts PreviewActivity in a task emptied of earlier
            // activities, and finish() removes this one as well.
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            previewIntent.putExtra(PreviewActivity.EXTRA_ALBUM_NAME, bucketName);
            previewIntent.putExtra(PreviewActivity.EXTRA_FILE_PATH, filePath);
            // This entry path always sends 1 as EXTRA_FILE_FROM.
            previewIntent.putExtra(PreviewActivity.EXTRA_FILE_FROM, 1);
            previewIntent.putExtra(PreviewActivity.EXTRA_FILE_SIZE_W, fileSize.get("width"));
            previewIntent.putExtra(PreviewActivity.EXTRA_FILE_SIZE_H, fileSize.get("height"));
            previewIntent.putExtra(PreviewActivity.EXTRA_RESOLUTION, aspectRatio);
            previewIntent.putExtra(PreviewActivity.EXTRA_ASPECT_ONE, aspectOneFlag);
            // angle is always 0 here and is passed as the string "0".
            previewIntent.putExtra(PreviewActivity.EXTRA_ANGLE, angle + "");

            // The intent is started through the stored activity field rather than this, which is
            // the same instance once onCreate has run.
            activity.startActivity(previewIntent);
            finish();

        } else {
            Logger.debug(TAG, "imageUri null");
            // Fallback for senders that pass the image as EXTRA_STREAM instead of as data; if that
            // extra is also absent, imageUri stays null and is handed to getFilePath unchanged.
            imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            String filePath = BitmapResizer.getFilePath(activity, imageUri);
            Logger.debug(TAG, "filePath : " + filePath);

            String aspectRatio = BitmapResizer.getAspectRatio(filePath);
            HashMap<String, Integer> fileSize = BitmapResizer.getImageSize(filePath);
            // Same rule as the first branch: the ratio string needs a ':' or resolutionSize[1]
            // throws.
            String resolutionSize[] = aspectRatio.split(":");
            int resolutionFirst = AspectParser.parseInt(resolutionSize[0]);
            int resolutionSecond = AspectParser.parseInt(resolutionSize[1]);
            String bucketName = FileUtil.getBucketName(filePath);

            boolean aspectOneFlag = false;
            int angle = 0;

            Logger.debug(TAG, TAG + " : 편집버튼");
            Logger.debug(TAG, "bucketName : " + bucketName);
            Logger.debug(TAG, "aspectRatio : " + aspectRatio);
            Logger.debug(TAG, "resolutionFirst : " + resolutionFirst);
            Logger.debug(TAG, "resolutionSecond : " + resolutionSecond);
            Logger.debug(TAG, "angle : " + angle);

            // Only a first part of exactly 1 counts, so "2:2" parses to 2 and 2 and leaves the
            // flag false even though the ratio is square.
            if (resolutionFirst == 1 && resolutionFirst == resolutionSecond)
                aspectOneFlag = true;

            Intent previewIntent = new Intent(activity, PreviewActivity.class);
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            previewIntent.putExtra(PreviewActivity.EXTRA_ALBUM_NAME, bucketName);
            previewIntent.putExtra(PreviewActivity.EXTRA_FILE_PATH, filePath);
            previewIntent.putExtra(PreviewActivity.EXTRA_FILE_FROM, 1);
            previewIntent.putExtra(PreviewActivity.EXTRA_FILE_SIZE_W, fileSize.get("width"));
            previewIntent.putExtra(PreviewActivity.EXTRA_FILE_SIZE_H, fileSize.get("height"));
            previewIntent.putExtra(PreviewActivity.EXTRA_RESOLUTION, aspectRatio);
            previewIntent.putExtra(PreviewActivity.EXTRA_ASPECT_ONE, aspectOneFlag);
            previewIntent.putExtra(PreviewActivity.EXTRA_ANGLE, angle + "");

            activity.startActivity(previewIntent);
            // Finishing right after the start keeps this handoff activity off the back stack.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede handleIntent, which reads this field for every context it needs.
        activity = this;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        Logger.debug(TAG, "ShareEditActivity");
        Logger.debug(TAG, "action : " + action);
        Logger.debug(TAG, "type : " + type);

        // Both the action and a non-null type are required; the null test runs first, so a missing
        // type cannot throw in startsWith.
        if (Intent.ACTION_EDIT.equals(action) && type != null) {
            Logger.debug(TAG, "receive image");
            // Any other type, for example "video/mp4", falls through and nothing is started.
            if (type.startsWith("image/")) {
                Logger.debug(TAG, "startWith image");
                handleIntent(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
