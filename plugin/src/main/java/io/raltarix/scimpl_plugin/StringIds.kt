package io.raltarix.scimpl_plugin

/** The plug-in's strings under the names its screens use. */
object StringIds {
    val presetFirst = R.string.preset_first
    val presetSecond = R.string.preset_second
    val recommended = R.string.recommended
}
