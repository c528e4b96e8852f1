package io.raltarix.scimpl_plugin.camera.setting

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A list of options; a pick hands its label and index to [onSelected] and closes the list. */
class OptionsDialogFragment(
    private val dialogContext: Context,
    private val options: List<String>,
    private val onSelected: (String, Int) -> Unit
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(dialogContext)
            .setItems(options.toTypedArray()) { _, which -> onSelected(options[which], which) }
            .create()
}
