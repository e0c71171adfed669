/*
 * value is the exact lowercase string sent to the page through setPlacementType.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.model

/**
 * Where the ad sits, as MRAID's getPlacementType() names it.
 */
internal enum class MraidPlacementType(val value: String) {
    Inline("inline"),
    Interstitial("interstitial"),
}
