package io.raltarix.scimpl_plugin.camera.common

import org.json.JSONObject

/** A camera's stored parameters, kept in CameraPreferences as JSON text. */
class CameraParams(var preset: Int = 0, var width: Int = 1920, var height: Int = 1080) {
    fun serialize(): JSONObject = JSONObject().put("preset", preset).put("width", width).put("height", height)

    companion object {
        /** Reads the text serialize() wrote; "" (nothing stored yet) gives the defaults. */
        fun create(text: String): CameraParams {
            if (text.isEmpty()) return CameraParams()
            val json = JSONObject(text)
            return CameraParams(json.getInt("preset"), json.getInt("width"), json.getInt("height"))
        }
    }
}
