/*
 * Robolectric tests of the edit-share path and the BitmapResizer helpers it relies on. Each test
 * installs a FakeMediaStore and writes one-colour images into a temporary folder. Each image is
 * registered as a media store row with an album name. The edit() helper sends an ACTION_EDIT
 * intent the way another app would. ShareEditActivity must then finish and start PreviewActivity,
 * and the tests check the extras it passes. Those extras are the file path, album, width and
 * height, the reduced aspect ratio, the 1:1 flag and the angle.
 */
package kr.ixrirel.raltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import kr.ixrirel.album.FakeMediaStore;
import kr.ixrirel.util.BitmapResizer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareEditTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FakeMediaStore store;

    @Before
    public void setUp() {
        // Paired with shutdown() in tearDown, so each test works against a store of its own.
        store = FakeMediaStore.install();
    }

    @After
    public void tearDown() {
        store.shutdown();
    }

    private File image(String path, int w, int h) throws Exception {
        // The fill colour is why the preview test later reads back 0xFF00FF00: the same green with
        // full alpha.
        return FakeMediaStore.image(new File(tmp.getRoot(), path), w, h, 0x00FF00);
    }

    /** Sends the edit request as another app does; returns what ShareEditActivity started. */
    private Intent edit(Intent request) {
        // Resolving through the package manager checks that the manifest's filter routes an
        // outside edit request to ShareEditActivity. Starting the activity directly would not
        // check that.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0);
        assertEquals(ShareEditActivity.class.getName(), target.activityInfo.name);
        ShareEditActivity activity = Robolectric.buildActivity(ShareEditActivity.class, request).setup().get();
        // ShareEditActivity only hands the request on: it must have finished itself once setup()
        // has run create, start and resume.
        assertTrue(activity.isFinishing());
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    @Test
    public void editRequestOpensPreviewOfThePhoto() throws Exception {
        File photo = image("DCIM/Camera/p.png", 300, 400);
        Uri uri = store.add(photo, "Camera", "image/png", 1);
        // The image arrives as the intent's data; the type is a wildcard, not the row's
        // "image/png".
        Intent preview = edit(new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/*"));
        assertEquals(photo.getPath(), preview.getStringExtra(PreviewActivity.EXTRA_FILE_PATH));
        assertEquals("Camera", preview.getStringExtra(PreviewActivity.EXTRA_ALBUM_NAME));
        assertEquals(300, preview.getIntExtra(PreviewActivity.EXTRA_FILE_SIZE_W, 0));
        assertEquals(400, preview.getIntExtra(PreviewActivity.EXTRA_FILE_SIZE_H, 0));
        // 300×400 has a common divisor of 100, which reduces the ratio to 3:4.
        assertEquals("3:4", preview.getStringExtra(PreviewActivity.EXTRA_RESOLUTION));
        // The default of true makes a missing extra fail, not just a 1:1 flag that is set.
        assertFalse(preview.getBooleanExtra(PreviewActivity.EXTRA_ASPECT_ONE, true));
        // The angle is passed as a string, so it is compared as "0" and not as a number.
        assertEquals("0", preview.getStringExtra(PreviewActivity.EXTRA_ANGLE));

        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        // Starting PreviewActivity with the very intent ShareEditActivity built checks that those
        // extras are enough to load and show the photo.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
        assertEquals(300, bitmap.getWidth());
        // The centre pixel (150, 200) of the 300×400 image must be the fill colour, so the shown
        // bitmap is the photo itself.
        assertEquals(0xFF00FF00, bitmap.getPixel(150, 200));

        // No data: the image comes in EXTRA_STREAM; a square one sets the 1:1 flag.
        File square = image("Pictures/Shared/q.jpg", 200, 200);
        Intent stream = new Intent(Intent.ACTION_EDIT).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, store.add(square, "Shared", "image/jpeg", 2));
        preview = edit(stream);
        assertEquals(square.getPath(), preview.getStringExtra(PreviewActivity.EXTRA_FILE_PATH));
        assertEquals("Shared", preview.getStringExtra(PreviewActivity.EXTRA_ALBUM_NAME));
        // Equal sides of 200 reduce to 1:1, which is the case that sets EXTRA_ASPECT_ONE.
        assertEquals("1:1", preview.getStringExtra(PreviewActivity.EXTRA_RESOLUTION));
        assertTrue(preview.getBooleanExtra(PreviewActivity.EXTRA_ASPECT_ONE, false));
    }

    @Test
    public void aspectRatioInLowestTerms() throws Exception {
        // 1920×1080 divides by 120 to give 16:9, 7×5 is already in lowest terms, and 150×300
        // divides by 150 to give 1:2.
        assertEquals("16:9", BitmapResizer.getAspectRatio(image("a.png", 1920, 1080).getPath()));
        assertEquals("7:5", BitmapResizer.getAspectRatio(image("b.png", 7, 5).getPath()));
        assertEquals("1:2", BitmapResizer.getAspectRatio(image("c.png", 150, 300).getPath()));
    }

    @Test
    public void filePathOfContentAndFileUris() throws Exception {
        File photo = image("DCIM/Camera/p.png", 4, 3);
        Uri content = store.add(photo, "Camera", "image/png", 1);
        // A second row in the same album means the content URI has to pick out its own row, not
        // just any row of the album.
        store.add(image("DCIM/Camera/other.png", 4, 3), "Camera", "image/png", 2);
        assertEquals(photo.getPath(), BitmapResizer.getFilePath(RuntimeEnvironment.getApplication(), content));
        // A file URI gives back the same path, with no media store lookup behind it.
        assertEquals(photo.getPath(), BitmapResizer.getFilePath(RuntimeEnvironment.getApplication(), Uri.fromFile(photo)));
    }
}
