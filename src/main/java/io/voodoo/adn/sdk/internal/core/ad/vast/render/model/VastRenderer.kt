package io.voodoo.adn.sdk.internal.core.ad.vast.render.model

import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BACKGROUND_COLOR
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultCloseButton
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultPrivacyButton
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.ProgressbarRender
import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.skipButtonFrom

/**
 * The look of a VAST ad's video and end card; VastAdConfig.from passes every value.
 */
internal class VastRenderer(
    val backgroundColor: Int = DEFAULT_BACKGROUND_COLOR,
    val muteButton: IconButtonRender = DefaultMuteButton(),
    val privacyButton: IconButtonRender = DefaultPrivacyButton(),
    val ctaButton: TextButtonRender = DefaultCTAButton(),
    val progressBar: ProgressbarRender = DefaultPlayerProgressBar(),
    val skipButton: CountdownButtonRender = skipButtonFrom(null),
    val closeButton: CountdownButtonRender = DefaultCloseButton(),
)
