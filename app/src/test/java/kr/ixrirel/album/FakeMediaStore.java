/*
 * Serves the media store's images table from an in-memory SQLite database, through a content
 * provider registered under the "media" authority, so app code querying the image content URI
 * reads the rows a test added. Tests call install first, image to write a real file, add to insert
 * a row pointing at it, and shutdown to close the database. The static gate can hold every query
 * until the test releases it.
 */
package kr.ixrirel.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/**
 * The device's media store (authority "media") for tests: its images table in an in-memory
 * database, with the rows and image files each test makes.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate and closed by shutdown; each installed provider has its own database.
     */
    private SQLiteDatabase db;
    /** While set, queries wait for it: a test can see a screen while its load is under way. */
    public static volatile CountDownLatch gate;

    public static FakeMediaStore install() {
        // A latch left by an earlier test would otherwise block this test's queries.
        gate = null;
        // Robolectric creates the provider, runs onCreate to build the table and registers it for
        // the authority.
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Writes a real w x h image; the format follows the name's extension. */
    public static File image(File file, int w, int h, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                img.setRGB(x, y, rgb);
        file.getParentFile().mkdirs();
        // The format name is the text after the last dot, "a.jpg" giving "jpg", and ImageIO picks
        // its writer by it.
        ImageIO.write(img, file.getName().substring(file.getName().lastIndexOf('.') + 1), file);
        return file;
    }

    public Uri add(File file, String bucket, String mime, long modified) {
        ContentValues v = new ContentValues();
        // DATA holds the file path the app opens; DATE_MODIFIED is what the tests use to order
        // rows.
        v.put(MediaStore.Images.Media.DATA, file.getPath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        v.put(MediaStore.Images.Media.MIME_TYPE, mime);
        v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        // Goes through insert so the returned URI carries the new row id.
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database that vanishes when closed.
        db = SQLiteDatabase.create(null);
        // Column names match the MediaStore constants that add writes, so projections and
        // selections from app code work unchanged.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " bucket_display_name TEXT, mime_type TEXT, date_modified INTEGER)");
        return true;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        try {
            if (gate != null)
                gate.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // A collection URI has three segments; an item URI such as external/images/media/7 has
        // four.
        List<String> path = uri.getPathSegments(); // external/images/media[/id]
        if (path.size() == 4) {
            selection = "_id = ?";
            // For an item URI the caller's selection is replaced by a match on its id, "7" in the
            // example.
            args = new String[]{path.get(3)};
        }
        // Any table name in the URI is ignored: every query reads the images table.
        return db.query("images", projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from SQLite is appended to the collection URI; a failed insert gives -1
        // there.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, and rows are never changed or removed; each test gets a fresh
        // table instead.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
