/*
 * Holds shared defaults for ad button colours, text size, close delay, sizes and margins;
 * DefaultPrivacyButton takes its defaults from here.
 */
package io.voodoo.adn.sdk.internal.core.shared.constants

import io.voodoo.adn.sdk.internal.core.shared.model.ViewMargins
import io.voodoo.adn.sdk.internal.core.shared.model.ViewSize
import io.voodoo.adn.sdk.internal.core.shared.ui.dp

/**
 * A hex literal above Int.MAX_VALUE is a Long, hence toInt(); 0x29000000 fits in Int as is.
 */
internal const val DEFAULT_BACKGROUND_COLOR = 0xFF0C0C0C.toInt()
internal const val DEFAULT_CTA_BUTTON_BGD = 0x29000000
internal const val DEFAULT_BUTTON_TEXT_SIZE = 16
internal const val DEFAULT_BUTTON_COLOR = 0xFFFFFFFF.toInt()
internal const val DEFAULT_PLAYER_PROGRESS_COLOR = 0xFF1877F2.toInt()
internal const val DEFAULT_COUNTDOWN_PROGRESS_COLOR = 0xFF848484.toInt()
internal const val DEFAULT_CLOSE_DELAY_SECONDS = 5 // sec
/**
 * Object values can't be const, so these are plain vals.
 */
internal val DEFAULT_BUTTON_SIZE = ViewSize(width = 24.dp, height = 24.dp)
internal val DEFAULT_COUNTDOWN_BUTTON_SIZE = ViewSize(width = 28.dp, height = 28.dp)
internal val DEFAULT_BUTTON_MARGINS =
    ViewMargins(10.dp, 30.dp, 10.dp, 36.dp)
internal val DEFAULT_CTA_BUTTON_MARGINS =
    ViewMargins(10.dp, 30.dp, 12.dp, 28.dp)
