/*
 * Checks PreviewActivity against the media-store rule. Opened on a file with a folder, it pages
 * only that folder's images and starts on the given file. Its edit, select and back buttons each
 * set a result, and the test checks that edit and back finish the activity.
 */
package io.raltarix.scimpl_plugin.preview.preview_activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import io.raltarix.scimpl_plugin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {
    @get:Rule val media = MediaStoreRule()

    /**
     * Read permission is granted before the start, so the activity goes straight to loading.
     */
    private fun start(file: String): PreviewActivity {
        media.grantRead()
        val intent = Intent(Intent.ACTION_MAIN).putExtra("EXTRA_FOLDER", media.folder("A"))
            .putExtra("EXTRA_FILE", file).putExtra("DIMENSION", hashMapOf("dimen_20" to 20.0))
        val activity = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        // The pager gets its adapter only once loading is done, so the start polls for it.
        media.idleUntil { activity.findViewById<ViewPager>(R.id.preview_pager)?.adapter != null }
        return activity
    }

    @Test
    fun fragmentShowsFolderImagesAndActivityReturnsModeAndPath() {
        media.image("A", "a1.png", 3000)
        media.image("B", "b1.png", 2000)
        val a2 = media.image("A", "a2.png", 1000)
        val activity = start(a2)
        val pager = activity.findViewById<ViewPager>(R.id.preview_pager)
        // b1 sits in folder B and is left out, so only a1 and a2 are paged.
        assertEquals(2, pager.adapter!!.count)
        // Page 1 is a2, the file given in EXTRA_FILE.
        assertEquals(1, pager.currentItem)
        activity.findViewById<View>(R.id.preview_edit).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(0, shadowOf(activity).resultIntent.getIntExtra("mode", -1))
        assertEquals(a2, shadowOf(activity).resultIntent.getStringExtra("path"))
        assertTrue(activity.isFinishing)

        // Each check starts a fresh activity, since the previous one has already finished.
        val select = start(a2)
        select.findViewById<View>(R.id.preview_select).performClick()
        assertEquals(1, shadowOf(select).resultIntent.getIntExtra("mode", -1))

        val back = start(a2)
        back.findViewById<View>(R.id.preview_back).performClick()
        assertTrue(back.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }
}
