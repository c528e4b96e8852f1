package io.raltarix.scimpl_plugin.preference

import android.content.Context
import android.content.SharedPreferences

/** One stored text per camera, kept across runs in the plug-in's shared preferences. */
object CameraPreferences {
    private lateinit var preferences: SharedPreferences

    /** Opens the preference file; a screen that uses it calls this when it starts. */
    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences("camera_preferences", Context.MODE_PRIVATE)
    }

    fun get(facing: CameraFacing, default: String): String = preferences.getString(facing.name, default) ?: default

    fun put(facing: CameraFacing, value: String) {
        preferences.edit().putString(facing.name, value).apply()
    }
}
