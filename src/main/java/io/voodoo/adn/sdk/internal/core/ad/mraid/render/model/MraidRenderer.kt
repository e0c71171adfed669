/*
 * Holds the background colour and the privacy and close button renders for an MRAID ad. Every
 * field has a default, so MraidRenderer() gives the standard look.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.render.model

import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultCloseButton
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultPrivacyButton
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender

internal class MraidRenderer(
    val backgroundColor: Int = 0xFF0C0C0C.toInt(),
    val privacyButton: IconButtonRender = DefaultPrivacyButton(),
    val closeButton: CountdownButtonRender = DefaultCloseButton(),
)
