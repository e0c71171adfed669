package io.voodoo.adn.sdk.internal.core.ad.composite.render.model

import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BACKGROUND_COLOR
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultPrivacyButton
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.closeButtonFrom
import io.voodoo.adn.sdk.internal.core.shared.model.skipButtonFrom

/**
 * The look of a composite ad: the close button of its last creatives and the skip button of its
 * first. Defaults apply when built without arguments; CompositeAdConfig.from passes all four.
 */
internal class CompositeAdRenderer(
    val backgroundColor: Int = DEFAULT_BACKGROUND_COLOR,
    val closeButton: CountdownButtonRender = closeButtonFrom(null),
    val skipButton: CountdownButtonRender = skipButtonFrom(null),
    val privacyButton: IconButtonRender = DefaultPrivacyButton(),
)
