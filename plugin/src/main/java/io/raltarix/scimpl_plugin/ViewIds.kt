package io.raltarix.scimpl_plugin

/** View ids under the names the screens use. */
object ViewIds {
    val fragmentContainer = R.id.fragment_container
}
