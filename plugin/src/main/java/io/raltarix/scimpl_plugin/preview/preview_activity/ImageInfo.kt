package io.raltarix.scimpl_plugin.preview.preview_activity

/** The details of an image shown by the preview dialog. */
data class ImageInfo(
    val mimeType: String,
    val size: String,
    val resolution: String,
    val dateTime: String,
    val folder: String,
    val path: String
)
