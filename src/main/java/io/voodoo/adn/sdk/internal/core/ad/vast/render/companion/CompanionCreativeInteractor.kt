/*
 * Callbacks a companion creative uses to report close, errors and clicks.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

internal interface CompanionCreativeInteractor {
    fun onCreativeClose()
    fun onCreativeError(error: String?)
    fun onCreativeClick()
}
