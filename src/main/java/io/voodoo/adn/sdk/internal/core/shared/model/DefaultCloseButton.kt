/*
 * Builds the countdown buttons (close and skip) and the privacy button from optional server
 * configs. Each from function reads what its config sets, and the defaults fill every gap. Text
 * size, progress tint and margins always come from the defaults.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import androidx.annotation.DrawableRes
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_COLOR
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_MARGINS
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_SIZE
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BUTTON_TEXT_SIZE
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_COUNTDOWN_BUTTON_SIZE
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_COUNTDOWN_PROGRESS_COLOR
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonConfig

/**
 * A countdown button aligned top-end with the text countdown; each unset (null) argument takes
 * that default. The icon shows once the countdown is over.
 */
internal class DefaultCloseButton(
    mode: CountdownRenderMode? = null,
    size: ViewSize? = null,
    tint: Int? = null,
    alignment: ViewAlignment? = null,
    clickSizeRatio: ViewClickRatio? = null,
    @DrawableRes icon: Int = android.R.drawable.ic_menu_close_clear_cancel,
) : CountdownButtonRender(
    mode = mode ?: CountdownRenderMode.TEXT,
    size = size ?: DEFAULT_COUNTDOWN_BUTTON_SIZE,
    textSize = DEFAULT_BUTTON_TEXT_SIZE,
    tint = tint ?: DEFAULT_BUTTON_COLOR,
    progressTint = DEFAULT_COUNTDOWN_PROGRESS_COLOR,
    alignment = alignment ?: ViewAlignment.TOP_END,
    margins = DEFAULT_BUTTON_MARGINS,
    icons = ViewIcons(icon),
    clickSizeRatio = clickSizeRatio ?: AdButtonClickRatio.RATIO_40.value,
)

/**
 * With a null config every value is null. That gives a TEXT countdown at
 * DEFAULT_COUNTDOWN_BUTTON_SIZE, aligned top-end, with AdButtonClickRatio.RATIO_40 and the close
 * icon.
 */
internal fun closeButtonFrom(config: CloseButtonConfig?): CountdownButtonRender = DefaultCloseButton(
    config?.type?.value, config?.size?.value, config?.color, config?.position?.value, config?.clickRatio?.value
)

/**
 * Uses the close button's defaults but the next-track icon; VastRenderer's default skip button is
 * skipButtonFrom(null).
 */
internal fun skipButtonFrom(config: SkipButtonConfig?): CountdownButtonRender = DefaultCloseButton(
    config?.type?.value, config?.size?.value, config?.color, config?.position?.value, config?.clickRatio?.value,
    icon = android.R.drawable.ic_media_next,
)

/**
 * Falls back to top-start, not the countdown buttons' top-end. The config's type and click ratio
 * are not read.
 */
internal fun infoButtonFrom(config: AdButtonConfig?): IconButtonRender = DefaultPrivacyButton(
    size = config?.size?.value ?: DEFAULT_BUTTON_SIZE,
    tint = config?.color ?: DEFAULT_BUTTON_COLOR,
    alignment = config?.position?.value ?: ViewAlignment.TOP_START,
)
