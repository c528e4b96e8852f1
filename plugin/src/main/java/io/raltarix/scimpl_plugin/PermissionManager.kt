package io.raltarix.scimpl_plugin

import android.content.pm.PackageManager

/**
 * Asks for a permission through the screen's own check and request, under one request code, and
 * hands the answer to whoever asked once the screen passes the result back.
 */
class PermissionManager(
    private val requestCode: Int,
    private val isGranted: (String) -> Boolean,
    private val request: (Int, Array<String>) -> Unit
) {
    private var pending: ((Boolean) -> Unit)? = null

    fun check(permission: String, result: (Boolean) -> Unit) {
        if (isGranted(permission)) {
            result(true)
        } else {
            pending = result
            request(requestCode, arrayOf(permission))
        }
    }

    /** Returns false for results of other request codes. */
    fun handleRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        if (requestCode != this.requestCode) return false
        val result = pending
        pending = null
        result?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        return true
    }
}
