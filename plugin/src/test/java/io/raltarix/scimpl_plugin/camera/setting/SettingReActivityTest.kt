/*
 * Checks SettingReActivity, which shows the setting it starts with and sizes its views from the
 * DIMENSION map. It stores each pick at once in CameraPreferences, under the facing chosen by the
 * setting's second field, and returns the edited setting on save. In the size list it marks the
 * first size whose long side is nearest 1920 as recommended. The stored records outlast one
 * activity, so a later start in the same test still sees what an earlier one wrote.
 */
package io.raltarix.scimpl_plugin.camera.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import io.raltarix.scimpl_plugin.ViewIds
import io.raltarix.scimpl_plugin.camera.common.CameraParams
import io.raltarix.scimpl_plugin.camera.common.CameraSetting
import io.raltarix.scimpl_plugin.camera.common.CameraSetting.Resolution
import io.raltarix.scimpl_plugin.preference.CameraFacing
import io.raltarix.scimpl_plugin.preference.CameraPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingReActivityTest {
    private val sizes = listOf(Resolution(1280, 720), Resolution(1920, 1080), Resolution(3840, 2160))

    private fun start(setting: CameraSetting, dimensions: HashMap<String, Double> = hashMapOf("dimen_134" to 0.0)) =
        Robolectric.buildActivity(SettingReActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SettingReActivity::class.java)
                .putExtra("DIMENSION", dimensions).putExtra("CAMERA_SETTING", setting)).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads back the record the activity wrote for a facing through CameraParams.create, keeping
     * only preset, width and height, so it compares as a plain list.
     */
    private fun stored(facing: CameraFacing) =
        CameraParams.create(CameraPreferences.get(facing, "")).let { listOf(it.preset, it.width, it.height) }

    @Test
    fun showsSettingKeepsEachPickAndSaveReturnsIt() {
        // The test asserts three of these entries: "dimen_20" as the size icon's width of 30,
        // "dimen_17" as the title's text size of 21, and "dimen_14" as the size value's text size
        // of 11.
        val dimensions = hashMapOf("dimen_134" to 1.0, "dimen_20" to 30.0, "dimen_17" to 21.0, "dimen_14" to 11.0)
        val activity = start(CameraSetting(0, 0, 1280, 720, sizes), dimensions)
        assertEquals("Best quality", activity.text(ViewIds.qualityValue))
        assertEquals("720x1280", activity.text(ViewIds.sizeValue))
        assertEquals(30, activity.findViewById<View>(ViewIds.sizeIcon).layoutParams.width)
        assertEquals(21f, activity.findViewById<TextView>(ViewIds.titleText).textSize)
        assertEquals(11f, activity.findViewById<TextView>(ViewIds.sizeValue).textSize)

        activity.findViewById<View>(ViewIds.presetRow).performClick()
        assertEquals(listOf("Best quality", "Fast capture"), shownLabels())
        pick(1)
        // Second field 0 writes to the front record. Right after the preset pick, that record
        // already holds 1920x1080, although the start size was 1280x720.
        assertEquals(listOf(1, 1920, 1080), stored(CameraFacing.FRONT_CAMERA))
        activity.findViewById<View>(ViewIds.sizeRow).performClick()
        pick(2)
        assertEquals("Fast capture", activity.text(ViewIds.qualityValue))
        assertEquals("2160x3840", activity.text(ViewIds.sizeValue))
        assertEquals(listOf(1, 3840, 2160), stored(CameraFacing.FRONT_CAMERA))
        // Nothing has been written for the back camera yet, so get falls back to the default it is
        // handed.
        assertEquals("", CameraPreferences.get(CameraFacing.BACK_CAMERA, ""))
        activity.findViewById<View>(ViewIds.saveButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The saved result keeps facing 0 together with the last preset and size picked.
        assertEquals(CameraSetting(1, 0, 3840, 2160, sizes),
            shadowOf(activity).resultIntent.getSerializableExtra("CAMERA_SETTING"))

        // A new start for the back camera: its pick goes to the back record, the front one stays.
        val back = start(CameraSetting(0, 1, 1920, 1080, sizes))
        back.findViewById<View>(ViewIds.sizeRow).performClick()
        pick(0)
        // Index 0 of this three-size list is 1280x720.
        assertEquals(listOf(0, 1280, 720), stored(CameraFacing.BACK_CAMERA))
        assertEquals(listOf(1, 3840, 2160), stored(CameraFacing.FRONT_CAMERA))
    }

    @Test
    fun recommendedGoesToTheFirstSizeWhoseLongSideIsClosestTo1920() {
        // The long sides 1280, 1920 and 2560 lie 640, 0 and 640 from 1920, so only the middle size
        // gets the tag.
        val portrait = start(CameraSetting(0, 1, 1280, 720,
            listOf(Resolution(1280, 720), Resolution(1080, 1920), Resolution(2560, 1440))))
        portrait.findViewById<View>(ViewIds.sizeRow).performClick()
        assertEquals(listOf("720x1280", "1920x1080 (recommended)", "1440x2560"), shownLabels())

        // Both long sides, 1280 and 2560, lie 640 from 1920, and the tie goes to the first in the
        // list. The value row still shows the size the setting started with.
        val tie = start(CameraSetting(0, 1, 2560, 1440, listOf(Resolution(1280, 720), Resolution(2560, 1440))))
        assertEquals("1440x2560", tie.text(ViewIds.sizeValue))
        tie.findViewById<View>(ViewIds.sizeRow).performClick()
        assertEquals(listOf("720x1280 (recommended)", "1440x2560"), shownLabels())
    }
}
