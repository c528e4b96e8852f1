package io.raltarix.scimpl_plugin

/** The plug-in's layouts under the names its screens use. */
object LayoutIds {
    val settingActivity = R.layout.activity_setting
    val settingReActivity = R.layout.camera_setting
    val activityPreview = R.layout.activity_preview
}
