package io.raltarix.scimpl_plugin.preference

/** The camera a stored record belongs to. */
enum class CameraFacing {
    FRONT_CAMERA,
    BACK_CAMERA
}
