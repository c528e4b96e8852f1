package io.raltarix.scimpl_plugin

/** Layout resource ids under the names the screens use. */
object LayoutIds {
    val activityPreview = R.layout.activity_preview
}
