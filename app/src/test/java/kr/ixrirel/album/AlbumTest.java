/*
 * Drives the album screens under Robolectric over a fake media store. Each test seeds store rows
 * and real image files, opens the album through the main screen's button, then idles the main
 * looper until loads on worker threads fill the lists. The tests cover bucket names, counts and
 * covers, the loading dialog held open by the store's gate, pull to refresh and column switching,
 * opening a bucket, the app's own photo folder, and which rows the folder query keeps.
 */
package kr.ixrirel.album;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import kr.ixrirel.dialog.LoadingDialog;
import kr.ixrirel.media.MediaConfig;
import kr.ixrirel.model.FolderBean;
import kr.ixrirel.raltarix.MainActivity;
import kr.ixrirel.raltarix.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    /**
     * Each test's image files live under a fresh temporary folder, so the paths stored in the rows
     * are unique per run and removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FakeMediaStore store;

    @Before
    public void setUp() {
        // Installing per test resets the gate and gives a fresh in-memory images table; tearDown
        // closes that database.
        store = FakeMediaStore.install();
    }

    @After
    public void tearDown() {
        store.shutdown();
    }

    private File image(String path) throws Exception {
        // A 40 x 30 solid red image whose extension picks the encoder, so every seeded .jpg or
        // .png is a real file a thumbnail loader can decode.
        return FakeMediaStore.image(new File(tmp.getRoot(), path), 40, 30, 0xFF0000);
    }

    /** The album as the app opens it: the Album button on the main screen. */
    private ExternalAllGalleryActivity openAlbum() {
        // setupActivity brings the main screen to resume; the click only records the album intent,
        // which is checked and then used to build the album itself.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_album).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExternalAllGalleryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExternalAllGalleryActivity.class, intent).setup().get();
    }

    /** Idles the main looper until done holds: the loads run on worker threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of an idle plus a 10 ms sleep, about ten seconds, before the final
        // assert fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Idling runs work posted to the main thread, which is how results from the worker
            // threads reach the views.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static View cell(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position not laid out yet, so callers
        // first wait for the child count.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void albumListsBucketsWithThumbnailsRefreshesAndSwitchesColumns() throws Exception {
        store.add(image("DCIM/Camera/a.jpg"), "Camera", "image/jpeg", 100);
        store.add(image("DCIM/Camera/b.jpg"), "Camera", "image/jpeg", 200);
        store.add(image("Pictures/Screenshots/s.png"), "Screenshots", "image/png", 150);
        store.add(image("RaltaRix/RaltaRixPhoto/mine.jpg"), "RaltaRixPhoto", "image/jpeg", 300);

        // The latch makes every store query block until it is counted down, so the loading dialog
        // can be caught while the load is stuck.
        FakeMediaStore.gate = new CountDownLatch(1);
        ExternalAllGalleryActivity album = openAlbum();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        FakeMediaStore.gate.countDown();
        RecyclerView list = album.findViewById(R.id.rv_gallery_all);
        // Four rows in three buckets give two cells: the RaltaRixPhoto bucket is left out of the
        // list, as bucketFilterCoverAndCount also shows.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertFalse(loading.isShowing());
        // Camera, then Screenshots, and after the refresh Download between them: the expected
        // order follows the bucket names, not the rows' dates.
        assertEquals("Camera", text(cell(list, 0), R.id.tv_folder_name));
        assertEquals("2", text(cell(list, 0), R.id.tv_folder_count));
        assertEquals("Screenshots", text(cell(list, 1), R.id.tv_folder_name));
        assertEquals("1", text(cell(list, 1), R.id.tv_folder_count));
        ImageView cover = cell(list, 0).findViewById(R.id.iv_folder_cover);
        // The cover is set later than the texts, so it is waited for on its own until a bitmap
        // drawable is in place.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);

        // Pull to refresh: the list is read again, each bucket once.
        store.add(image("Download/d.png"), "Download", "image/png", 50);
        SwipeRefreshLayout swipe = album.findViewById(R.id.swipe_gallery);
        // SwipeRefreshLayout keeps its listener in a private field; calling it directly runs the
        // same refresh a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Three buckets and three cells after the refresh show the list was rebuilt, not appended
        // to, so no bucket appears twice.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("Download", text(cell(list, 1), R.id.tv_folder_name));

        // Each menu item sets the grid's span count, four and then back to three.
        shadowOf(album).clickMenuItem(R.id.action_album_option_four);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        shadowOf(album).clickMenuItem(R.id.action_album_option_three);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void tappingBucketShowsItsImages() throws Exception {
        store.add(image("DCIM/Camera/a.jpg"), "Camera", "image/jpeg", 100);
        store.add(image("DCIM/Camera/b.png"), "Camera", "image/png", 200);
        store.add(image("Pictures/Screenshots/s.png"), "Screenshots", "image/png", 150);

        ExternalAllGalleryActivity album = openAlbum();
        RecyclerView list = album.findViewById(R.id.rv_gallery_all);
        waitFor(() -> list.getChildCount() == 2);
        // Cell 0 is Camera, so its name is what the bucket screen receives.
        cell(list, 0).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(ExternalAllGalleryFolderListActivity.class.getName(), intent.getComponent().getClassName());
        // The bucket travels to the next screen as the "bucket-name" extra.
        assertEquals("Camera", intent.getStringExtra("bucket-name"));

        ExternalAllGalleryFolderListActivity folder =
                Robolectric.buildActivity(ExternalAllGalleryFolderListActivity.class, intent).setup().get();
        RecyclerView images = folder.findViewById(R.id.rv_gallery_list);
        // Both Camera images, one JPEG and one PNG, are listed; Screenshots' image is not.
        waitFor(() -> images.getChildCount() == 2);
        // Cells of the bucket list are ImageViews themselves; the second one's thumbnail is
        // awaited.
        waitFor(() -> ((ImageView) images.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void storeAlbumButtonShowsAppPhotos() throws Exception {
        // These files go straight into the app's photo folder with no store row, so the own album
        // must read the folder itself.
        FakeMediaStore.image(new File(MediaConfig.PHOTO_DIR, "p1.jpg"), 40, 30, 0xFF);
        FakeMediaStore.image(new File(MediaConfig.PHOTO_DIR, "p2.png"), 40, 30, 0xFF);
        // A non-image file in the folder; the expected two cells show it is not listed.
        new File(MediaConfig.PHOTO_DIR, "notes.txt").createNewFile();

        ExternalAllGalleryActivity album = openAlbum();
        album.findViewById(R.id.btn_store_album).performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(ExternalGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // Leaving for the own album finishes the all-buckets screen.
        assertTrue(album.isFinishing());

        ExternalGalleryActivity own = Robolectric.buildActivity(ExternalGalleryActivity.class, intent).setup().get();
        RecyclerView images = own.findViewById(R.id.rv_gallery_list);
        waitFor(() -> images.getChildCount() == 2);
    }

    /** Which media store rows make a bucket, its cover and its count. */
    @Test
    public void bucketFilterCoverAndCount() throws Exception {
        store.add(image("DCIM/Camera/a.jpg"), "Camera", "image/jpeg", 100);
        store.add(image("DCIM/Camera/b.png"), "Camera", "image/png", 300);
        store.add(image("DCIM/Camera/c.gif"), "Camera", "image/gif", 500);
        // A row whose file is gone is no cover, yet the count query still counts it.
        store.add(new File(tmp.getRoot(), "DCIM/Camera/gone.jpg"), "Camera", "image/jpeg", 400);
        // A zero-byte file in its own bucket; the single expected folder shows such a bucket is
        // dropped.
        File empty = new File(tmp.getRoot(), "Empty/e.jpg");
        empty.getParentFile().mkdirs();
        empty.createNewFile();
        store.add(empty, "Empty", "image/jpeg", 100);
        // The three app buckets, under any of these names, are all left out of the folder list.
        store.add(image("x/r.jpg"), "raltarix", "image/jpeg", 100);
        store.add(image("x/t.jpg"), "RaltaRixTemp", "image/jpeg", 100);
        store.add(image("x/p.jpg"), "RaltaRixPhoto", "image/jpeg", 100);

        ExternalAllGalleryActivity album = openAlbum();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The screen's own load is let finish first; loadFolders is then called directly on the
        // test thread to read its raw result.
        waitFor(() -> !loading.isShowing());
        // The task is an inner class of the activity, so it is created through the album instance.
        ArrayList<FolderBean> folders = album.new FolderLoadTask(album).loadFolders();
        assertEquals(1, folders.size());
        assertEquals("Camera", folders.get(0).getFolder_name());
        // The cover is b.png (300): c.gif is newer (500) but a GIF, and gone.jpg (400) has no
        // file.
        assertEquals(new File(tmp.getRoot(), "DCIM/Camera/b.png").getPath(), folders.get(0).getFolder_img_path());
        // Three is a.jpg, b.png and gone.jpg: the count takes the missing file but not the GIF.
        assertEquals(3, folders.get(0).getFolder_file_cnt());
    }
}
