/*
 * Checks that CameraParams.create gives the defaults 0, 1920 and 1080 for empty text. It also
 * checks that text from serialize reads back as the same values, and that hand-written JSON with
 * the three keys reads back.
 */
package io.raltarix.scimpl_plugin.camera.common

import org.junit.Assert.assertEquals
import org.junit.Test

class CameraParamsTest {
    private fun CameraParams.values() = listOf(preset, width, height)

    @Test
    fun createReadsStoredTextAndEmptyTextGivesDefaults() {
        assertEquals(listOf(0, 1920, 1080), CameraParams.create("").values())
        assertEquals(listOf(1, 1280, 720), CameraParams.create(CameraParams(1, 1280, 720).serialize().toString()).values())
        assertEquals(listOf(1, 640, 480), CameraParams.create("""{"preset":1,"width":640,"height":480}""").values())
    }
}
