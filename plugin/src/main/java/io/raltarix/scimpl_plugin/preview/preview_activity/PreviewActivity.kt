/*
 * Hosts PreviewFragment and reports the user's choice to the launching caller as an activity
 * result. onCreate passes the intent's folder, file and dimension extras to the fragment, which
 * calls back through PreviewListener. Every callback ends by finishing the activity. One
 * PermissionManager serves both MediaHelper and onRequestPermissionsResult.
 */
package io.raltarix.scimpl_plugin.preview.preview_activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import io.raltarix.scimpl_plugin.ColorIds
import io.raltarix.scimpl_plugin.LayoutIds
import io.raltarix.scimpl_plugin.MediaMode
import io.raltarix.scimpl_plugin.PermissionManager
import io.raltarix.scimpl_plugin.ViewIds
import io.raltarix.scimpl_plugin.helper.MediaHelper

class PreviewActivity : AppCompatActivity(), PreviewFragment.PreviewListener {

  /**
   * The two lambdas let the manager check and request permissions through this activity, under
   * request code 8192.
   */
  private val permissionManager: PermissionManager =
    PermissionManager(8192, {
      checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
    }) {
        requestCode, permissions ->
      requestPermissions(permissions, requestCode)
    }

  private val mediaHelper: MediaHelper = MediaHelper(this::getActivity, permissionManager)

  override fun getPluginMediaHelper(): MediaHelper = mediaHelper

  override fun closePreview() {
    finish()
  }

  /**
   * The result carries the mode value and the path, so the caller can tell this case from album
   * mode.
   */
  override fun returnImagePath(path: String) {
    val intent = Intent()
    intent.putExtra("mode", MediaMode.IMAGE_PROCESS.value)
    intent.putExtra("path", path)
    setResult(RESULT_OK, intent)
    finish()
  }

  /**
   * Only the mode is returned here, with no path extra.
   */
  override fun returnAlbumMode() {
    val intent = Intent()
    intent.putExtra("mode", MediaMode.ALBUM.value)
    setResult(RESULT_OK, intent)
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(LayoutIds.activityPreview)

    val param: Intent? = intent

    this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    this.window.statusBarColor =
      ContextCompat.getColor(this, ColorIds.statusBar)

    // Both values stay empty when there is no intent or an extra is missing.
    var folder: String = ""
    var file: String = ""
    if (param != null) {
      folder = param.getStringExtra("EXTRA_FOLDER") ?: ""
      file = param.getStringExtra("EXTRA_FILE") ?: ""
    }
    // On recreation the fragment manager restores the existing fragment, so one is added only on
    // first creation to avoid a duplicate.
    if (savedInstanceState == null) {
      supportFragmentManager
        .beginTransaction()
        .replace(ViewIds.fragmentContainer, PreviewFragment.newInstance(folder, file, param!!.getSerializableExtra("DIMENSION")))
        .commit()
    }
  }

  @Deprecated("Deprecated in Java")
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    // Results the manager does not claim fall back to the default handling.
    if (!permissionManager.handleRequestPermissionsResult(requestCode, permissions, grantResults)) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  private fun getActivity(): Activity {
    return this
  }
}
