/*
 * Presets an IconButtonRender for the privacy button: one info drawable wrapped in ViewIcons,
 * top-start alignment, and the shared default size, colour and margins; callers may override each
 * argument.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import androidx.annotation.DrawableRes
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_COLOR
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_MARGINS
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_SIZE

internal class DefaultPrivacyButton(
    size: ViewSize = DEFAULT_BUTTON_SIZE,
    tint: Int = DEFAULT_BUTTON_COLOR,
    alignment: ViewAlignment = ViewAlignment.TOP_START,
    margins: ViewMargins = DEFAULT_BUTTON_MARGINS,
    @DrawableRes icon: Int = R.drawable.adn__ic_info,
) : IconButtonRender(
    size = size,
    tint = tint,
    alignment = alignment,
    margins = margins,
    icons = ViewIcons(icon)
)
