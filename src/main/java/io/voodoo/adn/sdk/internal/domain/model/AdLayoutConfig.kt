/*
 * Typed layout settings of a bid response, plus the enums that turn each compact string setting
 * into what a renderer uses. AdLayoutConfig holds one optional config per button and one for the
 * progress bar. Every field is nullable, so settings can be left out one by one. AdData bundles
 * the layout with adm, the ad type and an optional orientation. Every enum carries the key a
 * setting is matched against and the value it stands for.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.pm.ActivityInfo
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode
import io.voodoo.adn.sdk.internal.core.shared.model.ViewAlignment
import io.voodoo.adn.sdk.internal.core.shared.model.ViewClickRatio
import io.voodoo.adn.sdk.internal.core.shared.model.ViewSize
import io.voodoo.adn.sdk.internal.core.shared.ui.dp

/**
 * The layout settings of a bid response; a null field is unset and its reader's default applies.
 */
internal data class AdLayoutConfig(
    val backgroundColor: Int?,
    val forceSkip: Boolean?,
    val closeButton: CloseButtonConfig?,
    val skipButton: SkipButtonConfig?,
    val muteButton: AdButtonConfig?,
    val informationButton: AdButtonConfig?,
    val learnMoreButton: LearnMoreButtonConfig?,
    val progressbar: ProgressbarConfig?,
)

/**
 * Same shape as SkipButtonConfig but without an enabled flag, so the close button has no setting
 * that turns it off.
 */
internal data class CloseButtonConfig(
    val position: AdButtonPosition?,
    val size: AdButtonSize?,
    val color: Int?,
    val type: CloseButtonType?,
    val delay: AdButtonDelaySeconds?,
    val clickRatio: AdButtonClickRatio?,
)

internal data class SkipButtonConfig(
    val position: AdButtonPosition?,
    val size: AdButtonSize?,
    val color: Int?,
    val type: SkipButtonType?,
    val delay: AdButtonDelaySeconds?,
    val clickRatio: AdButtonClickRatio?,
    val enabled: Boolean?,
)

/**
 * Shared by the mute and information buttons, which take only a position, a size and a colour.
 */
internal data class AdButtonConfig(val position: AdButtonPosition?, val size: AdButtonSize?, val color: Int?)

internal data class LearnMoreButtonConfig(
    val position: AdButtonPosition?,
    val size: AdButtonSize?,
    val color: Int?,
    val textColor: Int?,
    val enabled: Boolean?,
)

internal data class ProgressbarConfig(val color: Int?, val enabled: Boolean?)

// Each setting arrives as its entry's key, and value is what the renderers take.

internal enum class AdButtonPosition(val key: String, val value: ViewAlignment) {
    TOP_LEFT("top_left", ViewAlignment.TOP_START),
    TOP_RIGHT("top_right", ViewAlignment.TOP_END),
    BOTTOM_LEFT("bottom_left", ViewAlignment.BOTTOM_START),
    BOTTOM_RIGHT("bottom_right", ViewAlignment.BOTTOM_END),
}

internal enum class AdButtonSize(val key: String, val value: ViewSize) {
    /**
     * Always square: MEDIUM is 24 dp on each side. The dp values are computed once, when the enum
     * class is first initialised.
     */
    SMALL("small", ViewSize(20.dp, 20.dp)),
    MEDIUM("medium", ViewSize(24.dp, 24.dp)),
    LARGE("large", ViewSize(32.dp, 32.dp)),
}

/**
 * The key is the number of seconds as text and the value is the same number, so key "10" gives a
 * 10-second delay. Only these four delays can be expressed.
 */
internal enum class AdButtonDelaySeconds(val key: String, val value: Int) {
    DELAY_0("0", 0),
    DELAY_5("5", 5),
    DELAY_10("10", 10),
    DELAY_15("15", 15),
}

/**
 * The key is a percentage and the value its fraction: key "20" gives ViewClickRatio(0.2f), that is
 * 20 / 100.
 */
internal enum class AdButtonClickRatio(val key: String, val value: ViewClickRatio) {
    RATIO_10("10", ViewClickRatio(0.1f)),
    RATIO_20("20", ViewClickRatio(0.2f)),
    RATIO_40("40", ViewClickRatio(0.4f)),
}

internal enum class SkipButtonType(val key: String, val value: CountdownRenderMode) {
    TEXT("text", CountdownRenderMode.TEXT),
    PROGRESS("progress", CountdownRenderMode.PROGRESS),
}

/**
 * Same keys and modes as SkipButtonType, but a separate type, so a close setting cannot be passed
 * where a skip setting is expected.
 */
internal enum class CloseButtonType(val key: String, val value: CountdownRenderMode) {
    TEXT("text", CountdownRenderMode.TEXT),
    PROGRESS("progress", CountdownRenderMode.PROGRESS),
}

/**
 * The value is an ActivityInfo screen-orientation constant, the kind
 * Activity.setRequestedOrientation takes.
 */
internal enum class AdOrientation(val key: String, val value: Int) {
    PORTRAIT("portrait", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE("landscape", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
}

/**
 * orientation is the only nullable field, so an ad can carry no orientation while the other three
 * are always present.
 */
internal data class AdData(
    val adm: String,
    val adType: AdType,
    val layoutConfig: AdLayoutConfig,
    val orientation: AdOrientation?,
)
