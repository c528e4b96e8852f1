package io.raltarix.scimpl_plugin.camera.common

import java.io.Serializable

/**
 * The camera setting a host hands to the setting screens under "CAMERA_SETTING" and gets back
 * from them. Facing 0 is the front camera.
 */
data class CameraSetting(
    var preset: Int,
    val facing: Int,
    var width: Int,
    var height: Int,
    val resolutions: List<Resolution>? = null
) : Serializable {
    /** A picture size the camera offers. */
    data class Resolution(val width: Int, val height: Int) : Serializable
}
