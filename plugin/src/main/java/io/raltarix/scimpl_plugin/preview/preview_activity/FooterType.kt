package io.raltarix.scimpl_plugin.preview.preview_activity

/** The preview dialog's footer: one closing button, or cancel and delete. */
enum class FooterType {
    FOOTER_ONE_BUTTON,
    FOOTER_TWO_BUTTON
}
