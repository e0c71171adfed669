/*
 * Open for subclasses; playerViewPackageKeys stays null unless configuration supplies it.
 */
package com.appharbr.sdk.configuration.model.adnetworks.player

/** A player's configuration: the view packages that mark its player view. */
open class RefPlayerConfigBase {
    val playerViewPackageKeys: List<String>? = null
}
