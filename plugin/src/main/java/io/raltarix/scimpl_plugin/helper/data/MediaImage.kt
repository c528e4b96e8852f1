package io.raltarix.scimpl_plugin.helper.data

/** An image of the device's media store: its file path and the time it was taken (ms). */
data class MediaImage(val path: String, val date: Long)
