/*
 * value is the lowercase string that sendMraidViewState passes to the page's setState.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.model

/**
 * The ad container's state, as MRAID's getState() names it.
 */
internal enum class MraidViewState(val value: String) {
    Loading("loading"),
    Default("default"),
    Resized("resized"),
    Expanded("expanded"),
    Hidden("hidden"),
}
