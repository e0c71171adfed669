package io.voodoo.adn.sdk.internal.core.ad.vast.render.model

import androidx.annotation.ColorInt
import io.voodoo.adn.sdk.internal.core.shared.model.ProgressbarRender

/**
 * The default player progress bar configuration.
 */
internal class DefaultPlayerProgressBar(@ColorInt tint: Int = 0xFF1877F2.toInt()) : ProgressbarRender(tint)
