package io.voodoo.adn.sdk.internal.core.ad.vast.render.model

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_MARGINS
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_SIZE
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.ViewAlignment
import io.voodoo.adn.sdk.internal.core.shared.model.ViewIcons
import io.voodoo.adn.sdk.internal.core.shared.model.ViewMargins
import io.voodoo.adn.sdk.internal.core.shared.model.ViewSize

/**
 * Default MuteButton configuration.
 */
internal class DefaultMuteButton(
    size: ViewSize = DEFAULT_BUTTON_SIZE,
    @ColorInt tint: Int = Color.WHITE,
    alignment: ViewAlignment = ViewAlignment.BOTTOM_START,
    margins: ViewMargins = DEFAULT_BUTTON_MARGINS,
    @DrawableRes muteIcon: Int = R.drawable.adn__ic_volume_off,
    @DrawableRes unmuteIcon: Int = R.drawable.adn__ic_volume_up,
) : IconButtonRender(
    size,
    tint,
    alignment,
    margins,
    ViewIcons(unmuted = unmuteIcon, muted = muteIcon),
)
