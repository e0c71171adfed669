/*
 * Holds what a fullscreen ad needs: its placement, the ad markup string, creative type, layout
 * config and an optional orientation. The companion factory builds it from a domain AdData.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.AdOrientation
import io.voodoo.adn.sdk.open.AdnAdPlacement

internal class FullscreenAdData(
    val placement: AdnAdPlacement,
    val adm: String,
    val creativeType: AdType,
    val layoutConfig: AdLayoutConfig,
    val adOrientation: AdOrientation? = null,
    val privacyUrl: String = "https://www.sdk-vendor.example/privacy",
) {
    companion object {
        /**
         * Copies the fields from AdData one by one. privacyUrl is not passed, so this factory
         * always leaves it at the constructor default.
         */
        fun from(placement: AdnAdPlacement, ad: AdData) = FullscreenAdData(
            placement = placement,
            adm = ad.adm,
            creativeType = ad.adType,
            layoutConfig = ad.layoutConfig,
            adOrientation = ad.orientation
        )
    }
}
