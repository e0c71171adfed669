package io.voodoo.adn.sdk.internal.core.ad.vast.render.model

import android.graphics.Color
import androidx.annotation.ColorInt
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_SIZE
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_CTA_BUTTON_MARGINS
import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.ViewAlignment
import io.voodoo.adn.sdk.internal.core.shared.model.ViewMargins
import io.voodoo.adn.sdk.internal.core.shared.model.ViewSize

/**
 * Default CTA button configuration.
 */
internal class DefaultCTAButton(
    size: ViewSize = DEFAULT_BUTTON_SIZE,
    textSize: Int = 16,
    @ColorInt tint: Int = Color.WHITE,
    @ColorInt backgroundTint: Int = 0x29000000,
    alignment: ViewAlignment = ViewAlignment.BOTTOM_END,
    margins: ViewMargins = DEFAULT_CTA_BUTTON_MARGINS,
) : TextButtonRender(size, textSize, tint, backgroundTint, alignment, margins)
