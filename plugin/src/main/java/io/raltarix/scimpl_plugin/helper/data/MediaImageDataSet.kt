package io.raltarix.scimpl_plugin.helper.data

/** The device's images, newest first, and the folders they are in. */
class MediaImageDataSet(val folders: List<String>, val images: List<MediaImage>)
