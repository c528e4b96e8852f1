/*
 * Backs Robolectric tests with an in-memory media store: a content provider registered before each
 * test, whose rows pair paths of real PNG files in the rule's temporary folder with their dates.
 * Tests add images with image and poll background work with idleUntil. The rows list and the
 * delete counter show what the code under test read and removed.
 */
package io.raltarix.scimpl_plugin.preview.preview_activity

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore.Images.Media
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The device's media store under Robolectric: rows of image files written into a temporary folder. */
class MediaStoreRule : TemporaryFolder() {
    lateinit var store: Store

    /**
     * query answers every URI with all rows, in the order they were added, as DATA and DATE_TAKEN
     * columns; projection, selection and sort order are ignored.
     */
    class Store : ContentProvider() {
        val rows = mutableListOf<Pair<String, Long>>()
        var deletes = 0
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(Media.DATA, Media.DATE_TAKEN)).apply { rows.forEach { addRow(arrayOf<Any>(it.first, it.second)) } }
        /**
         * Counts every call, even one that matches nothing. It removes the rows whose path equals
         * the first selection argument and leaves the file on disk.
         */
        override fun delete(uri: Uri, s: String?, a: Array<String>?): Int {
            deletes++
            return if (rows.removeAll { it.first == a!![0] }) 1 else 0
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    override fun before() {
        super.before()
        // "media" is the authority MediaStore URIs use, so the app's resolver calls land in this
        // provider.
        store = Robolectric.buildContentProvider(Store::class.java).create("media").get()
    }

    fun grantRead() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

    /** A w×h PNG in folder [dir], listed in the store as taken at [date]. */
    fun image(dir: String, name: String, date: Long, w: Int = 4, h: Int = 3): String {
        val file = File(root, dir).apply { mkdirs() }.resolve(name)
        // A real PNG is written so that decoding reports its size, 4x3 by default.
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file)
        store.rows.add(file.path to date)
        return file.path
    }

    fun folder(dir: String): String = File(root, dir).path

    /**
     * Runs up to 300 rounds of main-looper tasks with a 10 ms sleep each, about three seconds, so
     * work on other threads can post back. The final assert fails the test if done never turns
     * true.
     */
    fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }
}
