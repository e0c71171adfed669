/*
 * Turns FullscreenAdData into the close delay, privacy URL and MraidRenderer that an MRAID ad is
 * shown with. Any colour or delay left out of the layout config is filled with a fallback chosen
 * here.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.render.model

import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.core.shared.model.closeButtonFrom
import io.voodoo.adn.sdk.internal.core.shared.model.infoButtonFrom
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.open.AdnAdPlacement

internal class MraidAdConfig(
    val closeDelaySeconds: Int,
    val privacyUrl: String,
    val render: MraidRenderer = MraidRenderer(),
) {
    companion object {
        fun from(adData: FullscreenAdData): MraidAdConfig {
            with(adData) {
                with(layoutConfig) {
                    return MraidAdConfig(
                        privacyUrl = adData.privacyUrl,
                        closeDelaySeconds = (closeButton?.delay
                            ?: if (placement == AdnAdPlacement.INTERSTITIAL) {
                                AdButtonDelaySeconds.DELAY_5
                            } else {
                                AdButtonDelaySeconds.DELAY_15
                            }).value,
                        render = MraidRenderer(
                            backgroundColor = backgroundColor ?: 0xFF0C0C0C.toInt(),
                            privacyButton = infoButtonFrom(informationButton),
                            closeButton = closeButtonFrom(closeButton),
                        ),
                    )
                }
            }
        }
    }
}
