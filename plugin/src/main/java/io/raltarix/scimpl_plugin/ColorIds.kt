package io.raltarix.scimpl_plugin

/** Colour resource ids under the names the screens use. */
object ColorIds {
    val statusBar = R.color.color_1C1C25
}
