/*
 * Builds the settings a VAST video player uses from fullscreen ad data, filling each value the
 * layout config leaves null with a fixed default. The companion's from reads the ad data and its
 * layout config and returns one VastAdConfig whose render field groups the button, color and
 * progress-bar styling.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.model

import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.core.shared.model.infoButtonFrom
import io.voodoo.adn.sdk.internal.core.shared.model.skipButtonFrom
import io.voodoo.adn.sdk.internal.core.shared.model.closeButtonFrom
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.open.AdnAdPlacement

/**
 * Constructor defaults apply only when it is built directly. from passes every argument
 * explicitly, so progressBarEnabled and ctaEnabled become false through from when their configs
 * are null.
 */
internal class VastAdConfig(
    val skipEnabled: Boolean = true,
    val skipDelaySeconds: Int = 5,
    val forceSkip: Boolean = false,
    val closeDelaySeconds: Int = 5,
    val canMute: Boolean = true,
    val isMute: Boolean = false,
    val privacyUrl: String,
    val progressBarEnabled: Boolean = true,
    val ctaEnabled: Boolean = true,
    val render: VastRenderer = VastRenderer(),
) {
    companion object {
        /**
         * Nested with blocks let unqualified names resolve against layoutConfig first, then
         * adData.
         */
        fun from(adData: FullscreenAdData): VastAdConfig = with(adData) { with(layoutConfig) {
            // Interstitials allow skipping sooner than other placements
            val defaultShow = when (placement) {
                // defaultShow is used only when skipButton or its delay is null. The close delay
                // falls back to DELAY_5 whatever the placement.
                AdnAdPlacement.INTERSTITIAL -> AdButtonDelaySeconds.DELAY_5
                else -> AdButtonDelaySeconds.DELAY_15
            }
            // skipEnabled, canMute and isMute are fixed here regardless of the input data.
            VastAdConfig(
                skipEnabled = true,
                skipDelaySeconds = (skipButton?.delay ?: defaultShow).value,
                forceSkip = forceSkip ?: false,
                closeDelaySeconds = (closeButton?.delay ?: AdButtonDelaySeconds.DELAY_5).value,
                canMute = true,
                isMute = false,
                privacyUrl = adData.privacyUrl,
                progressBarEnabled = progressbar?.enabled ?: false,
                ctaEnabled = learnMoreButton?.enabled ?: false,
                render = VastRenderer(
                    backgroundColor = backgroundColor ?: 0xFF0C0C0C.toInt(),
                    muteButton = DefaultMuteButton(
                        size = (muteButton?.size ?: AdButtonSize.MEDIUM).value,
                        tint = muteButton?.color ?: -1,
                        alignment = (muteButton?.position ?: AdButtonPosition.BOTTOM_LEFT).value,
                    ),
                    privacyButton = infoButtonFrom(informationButton),
                    ctaButton = DefaultCTAButton(
                        size = (learnMoreButton?.size ?: AdButtonSize.MEDIUM).value,
                        tint = learnMoreButton?.textColor ?: -1,
                        backgroundTint = learnMoreButton?.color ?: 0x29000000,
                        alignment = (learnMoreButton?.position ?: AdButtonPosition.BOTTOM_RIGHT).value,
                    ),
                    progressBar = DefaultPlayerProgressBar(progressbar?.color ?: 0xFF1877F2.toInt()),
                    skipButton = skipButtonFrom(skipButton),
                    closeButton = closeButtonFrom(closeButton),
                )
            )
        }}
    }
}
