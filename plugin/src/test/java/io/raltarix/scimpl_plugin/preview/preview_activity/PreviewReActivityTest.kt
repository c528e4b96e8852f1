/*
 * Checks PreviewReActivity against the media-store rule. It covers the read-permission request,
 * the listing of only those images whose parent folder matches exactly, and opening on the given
 * file. It also covers the info dialog's details and size units, deleting with and without a
 * confirmation, closing once nothing is left, and what the edit, select and back buttons return.
 * start hands back the controller, so a test can drive later lifecycle steps such as pause and
 * resume.
 */
package io.raltarix.scimpl_plugin.preview.preview_activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import io.raltarix.scimpl_plugin.R
import io.raltarix.scimpl_plugin.camera.common.view_custom.TouchImageView
import io.raltarix.scimpl_plugin.helper.DateFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PreviewReActivityTest {
    @get:Rule val media = MediaStoreRule()

    /**
     * With granted false, permission is neither given nor waited for. Otherwise the wait also ends
     * when the activity finishes, as it does when nothing is listed.
     */
    private fun start(folder: String, file: String, granted: Boolean = true): ActivityController<PreviewReActivity> {
        if (granted) media.grantRead()
        val intent = Intent(Intent.ACTION_MAIN)
            .putExtra("EXTRA_FOLDER", folder).putExtra("EXTRA_FILE", file)
            .putExtra("DIMENSION", hashMapOf("dimen_243" to 243.0, "dimen_20" to 20.0, "dimen_22" to 22.0))
        val controller = Robolectric.buildActivity(PreviewReActivity::class.java, intent).setup()
        if (granted) media.idleUntil { pager(controller.get()).adapter != null || controller.get().isFinishing }
        return controller
    }

    private fun pager(activity: Activity) = activity.findViewById<ViewPager>(R.id.preview_main_capture_image)

    /**
     * Reads the paths straight from the pager's adapter, in page order.
     */
    private fun paths(activity: Activity) = (pager(activity).adapter as PreviewPagerAdapter).images.map { it.path }

    private fun latestDialogText(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun asksForReadPermissionThenOpensFolderOnFileAndReturnsChoice() {
        val a1 = media.image("A", "a1.png", 3000)
        media.image("B", "b1.png", 2000)
        val a2 = media.image("A", "a2.png", 1000)
        val activity = start(media.folder("A"), a2, granted = false).get()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(8192, asked.requestCode)
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions.single())

        media.grantRead()
        // The result is delivered by hand after granting, as the system would do once the user
        // accepts; only then does the folder load.
        activity.onRequestPermissionsResult(8192, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        media.idleUntil { pager(activity).adapter != null }
        // Only a1 and a2 from folder A are listed, and page 1 is a2, the file the activity opened
        // on.
        assertEquals(listOf(a1, a2), paths(activity))
        assertEquals(1, pager(activity).currentItem)
        // Pages are created after the adapter is set, so the test waits again before checking that
        // a page is a TouchImageView.
        media.idleUntil { pager(activity).childCount > 0 }
        assertTrue(pager(activity).getChildAt(0) is TouchImageView)

        activity.findViewById<android.view.View>(R.id.edit_button).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(0, shadowOf(activity).resultIntent.getIntExtra("mode", -1))
        assertEquals(a2, shadowOf(activity).resultIntent.getStringExtra("path"))

        val select = start(media.folder("A"), a1).get()
        select.findViewById<android.view.View>(R.id.select_button).performClick()
        assertEquals(1, shadowOf(select).resultIntent.getIntExtra("mode", -1))
        assertNull(shadowOf(select).resultIntent.getStringExtra("path"))

        val back = start(media.folder("A"), a1).get()
        back.findViewById<android.view.View>(R.id.back_button).performClick()
        assertTrue(back.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }

    @Test
    fun infoShowsDetailsDeletesRemoveImagesAndEmptyListCloses() {
        // The dates are in milliseconds, so the taken date and time can be checked against
        // DateFormatter.
        val a1 = media.image("A", "a1.png", 1_700_000_000_000)
        val a2 = media.image("A", "a2.png", 1_600_000_000_000)
        val controller = start(media.folder("A"), a1)
        val activity = controller.get()

        activity.findViewById<android.view.View>(R.id.preview_info).performClick()
        val info = latestDialogText()
        val taken = DateFormatter.format(1_700_000_000_000, "yyyy. MM. dd") + "/" +
            DateFormatter.format(1_700_000_000_000, "HH:mm:ss")
        // "4x3" is the PNG's default size from the rule. The folder part ends in a line break, and
        // the full path appears as well.
        for (part in listOf("4x3", taken, "Folder: ${media.folder("A")}\n", a1)) assertTrue(info, info.contains(part))

        // This delete asks first: the cancel button is shown, and only the positive button goes on
        // to remove a1 from the list and from disk.
        activity.findViewById<android.view.View>(R.id.preview_delete_extra).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(ask.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        media.idleUntil { paths(activity) == listOf(a2) }
        assertFalse(File(a1).exists())

        // Moves the main clock on two seconds before the next two clicks, which come with no time
        // between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.findViewById<android.view.View>(R.id.preview_delete).performClick()
        activity.findViewById<android.view.View>(R.id.preview_delete).performClick()
        assertEquals(2, media.store.deletes)
        assertFalse(File(a2).exists())
        // A second later, one more click makes a third call to the store.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<android.view.View>(R.id.preview_delete).performClick()
        assertEquals(3, media.store.deletes)

        // With a1 and a2 deleted, pausing and resuming leads the activity to finish.
        controller.pause().resume()
        media.idleUntil { activity.isFinishing }
    }

    @Test
    fun plainDeleteTakesTheImageOutOfThePager() {
        val a1 = media.image("A", "a1.png", 3000)
        val a2 = media.image("A", "a2.png", 2000)
        val a3 = media.image("A", "a3.png", 1000)
        val activity = start(media.folder("A"), a1).get()
        // Swiped on from the file it opened on: the reload keeps the place, not that file.
        pager(activity).currentItem = 1
        // Moves the clock on a second before deleting, as the info test does between its deletes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<android.view.View>(R.id.preview_delete).performClick()
        assertFalse(File(a2).exists())
        media.idleUntil { paths(activity) == listOf(a1, a3) }

        activity.findViewById<android.view.View>(R.id.edit_button).performClick()
        // Page 1 now holds a3, since a2 was removed from between a1 and a3.
        assertEquals(a3, shadowOf(activity).resultIntent.getStringExtra("path"))
    }

    @Test
    fun folderFilterKeepsExactParentOrAllWhenBlank() {
        val a1 = media.image("A", "a1.png", 3000)
        val b1 = media.image("A/B", "b1.png", 2000)
        // b1's parent is A/B, not A, so folder A lists only a1.
        assertEquals(listOf(a1), paths(start(media.folder("A"), a1).get()))
        // A blank folder lists images from every folder.
        assertEquals(listOf(a1, b1), paths(start(" ", b1).get()))
        // The trailing slash matches no parent path exactly, so the list is empty and the activity
        // finishes.
        val slash = start(media.folder("A") + "/", a1)
        media.idleUntil { slash.get().isFinishing }
    }

    @Test
    fun infoSizeIsKilobytesUnderOneMegabyteElseMegabytes() {
        // These files are zero-filled, not real images, and are added to the store by hand with
        // dates 2 and 1, big first.
        val big = File(media.folder("A"), "big.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2_560_000)) }
        val small = File(media.folder("A"), "small.jpg").apply { writeBytes(ByteArray(3 * 1024 + 500)) }
        media.store.rows.addAll(listOf(big.path to 2L, small.path to 1L))
        val activity = start(media.folder("A"), big.path).get()
        activity.findViewById<android.view.View>(R.id.preview_info).performClick()
        // 2,560,000 bytes divided by 1,048,576 per megabyte is about 2.441, shown as 2.44 MB.
        assertTrue(latestDialogText().contains("Size: 2.44 MB"))
        pager(activity).currentItem = 1
        activity.findViewById<android.view.View>(R.id.preview_info).performClick()
        // 3 × 1024 + 500 = 3572 bytes, about 3.49 KB, shows as 3.0 KB, not 3.5.
        assertTrue(latestDialogText().contains("Size: 3.0 KB"))
    }
}
