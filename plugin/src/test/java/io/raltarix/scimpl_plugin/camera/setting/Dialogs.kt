package io.raltarix.scimpl_plugin.camera.setting

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The options list that is showing. */
fun shownOptions(): AlertDialog {
    shadowOf(Looper.getMainLooper()).idle()
    return ShadowDialog.getLatestDialog() as AlertDialog
}

fun shownLabels(): List<String> = shownOptions().listView.adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }

/** Picks an option of the list that is showing, as a tap does. */
fun pick(index: Int) {
    shownOptions().listView.performItemClick(null, index, index.toLong())
    shadowOf(Looper.getMainLooper()).idle()
}
