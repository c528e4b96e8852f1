/*
 * Shows one photo, decoded from the path in EXTRA_FILE_PATH. It is scaled down by a power of two,
 * worked out from the width and height extras, so that its longest side fits MAX_SIDE. The size
 * comes from the caller rather than from the file, so the scaling is only right if those extras
 * match the photo.
 */
package kr.ixrirel.raltarix;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows one photo (EXTRA_FILE_PATH); ShareEditActivity opens it for an image
 * another app asks to edit.
 */
public class PreviewActivity extends AppCompatActivity {

    public static final String EXTRA_ALBUM_NAME = "album_name";
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_FILE_FROM = "file_from";
    public static final String EXTRA_FILE_SIZE_W = "file_size_w";
    public static final String EXTRA_FILE_SIZE_H = "file_size_h";
    public static final String EXTRA_RESOLUTION = "resolution";
    public static final String EXTRA_ASPECT_ONE = "aspect_one";
    public static final String EXTRA_ANGLE = "angle";

    /** Longest side of the decoded photo, in pixels. */
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        Intent intent = getIntent();

        // Missing size extras count as 0, which keeps the sample size at 1 and decodes the photo
        // at full size.
        int longest = Math.max(intent.getIntExtra(EXTRA_FILE_SIZE_W, 0), intent.getIntExtra(EXTRA_FILE_SIZE_H, 0));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles until the longest side fits. For 5000 px it becomes 2 (2500 is
        // still too big), then 4 (1250 fits), so the photo decodes at a quarter of each side.
        while (longest / options.inSampleSize > MAX_SIDE)
            options.inSampleSize *= 2;

        ImageView preview = (ImageView) findViewById(R.id.iv_preview);
        preview.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra(EXTRA_FILE_PATH), options));
    }
}
