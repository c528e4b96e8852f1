package io.raltarix.scimpl_plugin

/** What a preview screen hands back to the host under "mode". */
enum class MediaMode(val value: Int) {
    IMAGE_PROCESS(0),
    ALBUM(1)
}
