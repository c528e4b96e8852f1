package io.raltarix.scimpl_plugin.camera.setting

import android.content.Context
import io.raltarix.scimpl_plugin.StringIds

/** The camera's quality presets; a preset's value is its index. */
enum class CameraQualityOption(private val labelId: Int) {
    MAXIMIZE_QUALITY(StringIds.presetFirst),
    MINIMIZE_LATENCY(StringIds.presetSecond);

    fun getLabel(context: Context): String = context.getString(labelId)

    companion object {
        fun fromValue(value: Int): CameraQualityOption? = entries.getOrNull(value)
    }
}
