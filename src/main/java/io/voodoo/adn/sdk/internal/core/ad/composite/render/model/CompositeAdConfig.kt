/*
 * Turns fullscreen ad data into the composite ad's settings: skip and close delays in seconds, the
 * privacy URL, and a renderer holding the background colour and the close, skip and info button
 * models. A delay set on a button wins; otherwise the skip delay depends on the placement and the
 * close delay is five seconds.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.render.model

import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.core.shared.model.closeButtonFrom
import io.voodoo.adn.sdk.internal.core.shared.model.infoButtonFrom
import io.voodoo.adn.sdk.internal.core.shared.model.skipButtonFrom
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.open.AdnAdPlacement

/**
 * from() always passes all four values, so the default delays and renderer apply only when the
 * class is built directly.
 */
internal class CompositeAdConfig(
    val skipDelaySeconds: Int = 5,
    val closeDelaySeconds: Int = 5,
    val privacyUrl: String,
    val render: CompositeAdRenderer = CompositeAdRenderer(),
) {
    companion object {
        fun from(adData: FullscreenAdData): CompositeAdConfig {
            val config = adData.layoutConfig
            val close = config.closeButton
            val skip = config.skipButton
            val infoBtn = config.informationButton
            // A missing colour falls back to an opaque ARGB constant; toInt keeps the low 32 bits,
            // so the alpha byte lands in the sign bit.
            val backgroundColor = config.backgroundColor?.toInt() ?: 0xFF0C0C0C.toInt()
            val placement = adData.placement

            // Interstitials get DELAY_5 for skipping; every other placement gets DELAY_15.
            val defaultSkipDelaySeconds =
                if (placement == AdnAdPlacement.INTERSTITIAL) AdButtonDelaySeconds.DELAY_5 else AdButtonDelaySeconds.DELAY_15
            val defaultCloseDelaySeconds = AdButtonDelaySeconds.DELAY_5

            // A missing skip button or a button with no delay both fall back to the default.
            val skipDelaySeconds = (skip?.delay?: defaultSkipDelaySeconds).value
            val closeDelaySeconds = (close?.delay ?: defaultCloseDelaySeconds).value
            val privacyUrl = adData.privacyUrl

            val privacyButton = infoButtonFrom(infoBtn)
            val skipButton = skipButtonFrom(skip)
            val closeButton = closeButtonFrom(close)

            val adRenderer = CompositeAdRenderer(backgroundColor, closeButton, skipButton, privacyButton)

            return CompositeAdConfig(
                skipDelaySeconds = skipDelaySeconds,
                closeDelaySeconds = closeDelaySeconds,
                privacyUrl = privacyUrl,
                render = adRenderer,
            )
        }
    }
}
