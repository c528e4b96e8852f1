/*
 * An example host run, with no assertions. It builds a CameraSetting with two resolutions and
 * starts SettingReActivity with the "DIMENSION" and "CAMERA_SETTING" extras. It presses Save and
 * prints the result code and the setting that comes back in the result intent.
 */
package io.raltarix.scimpl_plugin

import android.content.Intent
import android.view.View
import io.raltarix.scimpl_plugin.camera.common.CameraSetting
import io.raltarix.scimpl_plugin.camera.setting.SettingReActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host's part: starts SettingReActivity with extras, presses Save and prints what comes back. */
@RunWith(RobolectricTestRunner::class)
class PluginExample {
    @Test
    fun run() {
        // Facing 1 is not the front camera, which is facing 0.
        val setting = CameraSetting(preset = 0, facing = 1, width = 1920, height = 1080,
            resolutions = listOf(CameraSetting.Resolution(1280, 720), CameraSetting.Resolution(1920, 1080)))
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingReActivity::class.java)
            .putExtra("DIMENSION", hashMapOf("dimen_134" to 0.0)) // 0.0: keep the layout's own sizes
            .putExtra("CAMERA_SETTING", setting)
        val activity = Robolectric.buildActivity(SettingReActivity::class.java, intent).setup().get()
        activity.findViewById<View>(ViewIds.saveButton).performClick()
        val result = shadowOf(activity)
        println("result code: ${result.resultCode}")
        // CameraSetting is a data class, so the print lists its fields through toString.
        println("CAMERA_SETTING: ${result.resultIntent.getSerializableExtra("CAMERA_SETTING")}")
    }
}
