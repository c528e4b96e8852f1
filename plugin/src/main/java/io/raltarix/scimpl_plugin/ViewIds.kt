/*
 * Names the plug-in's view ids for its screens. SettingFragment finds its value texts, rows and
 * Save button through these names, and the example host test clicks saveButton.
 */
package io.raltarix.scimpl_plugin

/** The plug-in's view ids under the names its screens use. */
object ViewIds {
    val fragmentContainer = R.id.fragment_container
    val qualityValue = R.id.quality_value
    val sizeValue = R.id.size_value
    val presetIcon = R.id.preset_icon
    val sizeIcon = R.id.size_icon
    val qualityIcon = R.id.quality_icon
    val titleText = R.id.title_text
    val presetText = R.id.preset_text
    val sizeTitle = R.id.size_title
    val qualityTitle = R.id.quality_title
    val saveButton = R.id.save_button
    val presetRow = R.id.preset_row
    val sizeRow = R.id.size_row
}
