/*
 * Builds a new AlertDialog on each show call. When an ImageInfo is given, its details fill the
 * title and message. The two-button footer asks whether to delete and calls the registered
 * DeleteListener on Delete. Any other footer gets a single OK button that only closes the dialog.
 */
package io.raltarix.scimpl_plugin.preview.preview_activity

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import io.raltarix.scimpl_plugin.R

/** Shows an image's details, or asks whether to delete the current image. */
class PreviewDialog(private val activity: Activity, dimensions: Map<String, Double>) {

    interface DeleteListener {
        fun onDelete()
    }

    private var deleteListener: DeleteListener? = null

    fun setDeleteListener(listener: DeleteListener) {
        deleteListener = listener
    }

    fun show(imageInfo: ImageInfo?, footerType: FooterType) {
        val builder = AlertDialog.Builder(activity)
        imageInfo?.let { info ->
            builder.setTitle(R.string.preview_info_title)
            builder.setMessage(activity.getString(
                R.string.preview_info_text,
                info.mimeType, info.size, info.resolution, info.dateTime, info.folder, info.path
            ))
        }
        if (footerType == FooterType.FOOTER_TWO_BUTTON) {
            // This replaces any details message set above, so a delete dialog with info shows the
            // details title over the question.
            builder.setMessage(R.string.preview_delete_question)
            builder.setNegativeButton(R.string.preview_cancel, null)
            // With no listener registered, Delete just closes the dialog.
            builder.setPositiveButton(R.string.preview_delete) { _, _ -> deleteListener?.onDelete() }
        } else {
            builder.setPositiveButton(R.string.preview_ok, null)
        }
        builder.show()
    }
}
