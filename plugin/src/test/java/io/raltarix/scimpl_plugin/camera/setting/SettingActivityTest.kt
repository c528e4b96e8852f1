/*
 * Drives SettingActivity under Robolectric from an intent carrying a CameraSetting and a dimension
 * map. It changes the preset and the size through their option dialogs, then checks that saving
 * returns the edited setting as the result and finishes the activity.
 */
package io.raltarix.scimpl_plugin.camera.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import io.raltarix.scimpl_plugin.ViewIds
import io.raltarix.scimpl_plugin.camera.common.CameraSetting
import io.raltarix.scimpl_plugin.camera.common.CameraSetting.Resolution
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @Test
    fun fragmentChangesPresetAndSizeAndSaveReturnsThem() {
        // Size labels show the second value first, so Resolution(1280, 720) reads "720x1280".
        val sizes = listOf(Resolution(1280, 720), Resolution(1920, 1080))
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingActivity::class.java)
            .putExtra("DIMENSION", hashMapOf("dimen_134" to 0.0))
            .putExtra("CAMERA_SETTING", CameraSetting(0, 1, 1280, 720, sizes))
        // setup() takes the activity through create, start and resume, so its value rows are
        // filled before the first check.
        val activity = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        assertEquals("Best quality", activity.findViewById<TextView>(ViewIds.qualityValue).text.toString())
        assertEquals("720x1280", activity.findViewById<TextView>(ViewIds.sizeValue).text.toString())

        activity.findViewById<View>(ViewIds.presetRow).performClick()
        // In these lists, index 1 is "Fast capture" for the preset and 1920x1080 for the size.
        pick(1)
        activity.findViewById<View>(ViewIds.sizeRow).performClick()
        pick(1)
        assertEquals("Fast capture", activity.findViewById<TextView>(ViewIds.qualityValue).text.toString())
        assertEquals("1080x1920", activity.findViewById<TextView>(ViewIds.sizeValue).text.toString())
        activity.findViewById<View>(ViewIds.saveButton).performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Only the preset and the two size values change; the second field and the size list come
        // back as they went in.
        assertEquals(CameraSetting(1, 1, 1920, 1080, sizes), result.resultIntent.getSerializableExtra("CAMERA_SETTING"))
        assertEquals(true, activity.isFinishing)
    }
}
