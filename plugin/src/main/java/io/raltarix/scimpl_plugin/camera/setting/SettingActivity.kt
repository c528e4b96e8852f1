/*
 * Hosts the settings fragment: onCreate hands the caller's "DIMENSION" and "CAMERA_SETTING" extras
 * to the fragment factory, and the fragment reports back through onSettingResult, which ends the
 * activity with RESULT_OK.
 */
package io.raltarix.scimpl_plugin.camera.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.raltarix.scimpl_plugin.LayoutIds
import io.raltarix.scimpl_plugin.ViewIds
import io.raltarix.scimpl_plugin.camera.common.CameraSetting as CameraXSettingData

/**
 * Listener for the settings fragment: returns the chosen setting to the caller under the same
 * "CAMERA_SETTING" key it was read from, then closes.
 */
class SettingActivity : AppCompatActivity(), SettingFragmentFactory.SettingListener {
    override fun onSettingResult(cameraSettingData: CameraXSettingData) {
        val resultIntent = Intent().apply {
            putExtra("CAMERA_SETTING", cameraSettingData)
        }
        // The result must be set before finish so the caller receives it.
        setResult(Activity.RESULT_OK, resultIntent)
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.settingActivity)

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the one it already holds.
        intent?.let { intent ->
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().apply {
                    // The dimension extra is passed as is and may be null, but the cast makes a
                    // missing camera setting throw.
                    replace(ViewIds.fragmentContainer, SettingFragmentFactory.SettingFragmentCreator.create(
                        dimensions = intent.getSerializableExtra("DIMENSION"),
                        cameraSetting = intent.getSerializableExtra("CAMERA_SETTING") as CameraXSettingData
                    ))
                }.commit()
            }
        }
    }
}
