/*
 * Converts the string-coded layout fields of a bid response into a domain AdLayoutConfig, and
 * tells which ad type a piece of markup holds. Each layout field goes through its own small
 * resolver. A resolver matches the string against an enum's key, parses it as a color, or maps
 * "1"/"0" to a boolean. In the layout resolvers, an absent, unmatched or unparsable value becomes
 * null instead of an error. The resolvers share no state, so they can be called in any order.
 */
package io.voodoo.adn.sdk.internal.data.model

import android.graphics.Color
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.AdOrientation
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.LearnMoreButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.ProgressbarConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType

/**
 * A null layout is accepted: every safe call then passes null on, and each config is built with
 * all-null fields. Parsing failures never leave this function.
 */
internal fun resolveLayoutConfig(layout: Lc?): AdLayoutConfig {

    // Colors go through Color.parseColor, so a value like "#FF0000" resolves to the ARGB int
    // 0xFFFF0000.
    val statusBarColor = resolveColor(layout?.scbc)

    val fullscreenEnabled = resolveEnabled(layout?.fs)

    val closeButton = CloseButtonConfig(
        position = resolvePosition(layout?.cbp),
        size = resolveSize(layout?.cbs),
        color = resolveColor(layout?.cbc),
        type = resolveCloseType(layout?.cbt),
        delay = resolveDelay(layout?.cbde),
        clickRatio = resolveRatio(layout?.cbcr),
    )

    // Unlike the close button, the skip button also carries an enabled flag. For example, sbe "1"
    // gives true, while "2" gives null.
    val skipButton = SkipButtonConfig(
        position = resolvePosition(layout?.sbp),
        size = resolveSize(layout?.sbs),
        color = resolveColor(layout?.sbc),
        type = resolveSkipType(layout?.sbt),
        delay = resolveDelay(layout?.sbde),
        clickRatio = resolveRatio(layout?.sbcr),
        enabled = resolveEnabled(layout?.sbe),
    )

    // Mute and info buttons take only position, size and color, with no type, delay or enabled
    // flag.
    val muteButton = AdButtonConfig(
        position = resolvePosition(layout?.mbp),
        size = resolveSize(layout?.mbs),
        color = resolveColor(layout?.mbc),
    )

    val infoButton = AdButtonConfig(
        position = resolvePosition(layout?.ibp),
        size = resolveSize(layout?.ibs),
        color = resolveColor(layout?.ibc),
    )

    val learnMoreButton = LearnMoreButtonConfig(
        position = resolvePosition(layout?.lmbp),
        size = resolveSize(layout?.lmbs),
        color = resolveColor(layout?.lmbc),
        textColor = resolveColor(layout?.lmbtc),
        enabled = resolveEnabled(layout?.lmbe),
    )

    val progressbar = ProgressbarConfig(
        color = resolveColor(layout?.pbc),
        enabled = resolveEnabled(layout?.pbe),
    )

    return AdLayoutConfig(
        backgroundColor = statusBarColor,
        forceSkip = fullscreenEnabled,
        closeButton = closeButton,
        skipButton = skipButton,
        muteButton = muteButton,
        informationButton = infoButton,
        learnMoreButton = learnMoreButton,
        progressbar = progressbar,
    )
}

@Suppress("TooGenericExceptionCaught")
private fun resolvePosition(key: String?): AdButtonPosition? = try {
    // The match is exact and case-sensitive, and the first declared entry with an equal key wins.
    // An unknown key returns null, just as a null key does. The catch also turns any throwable
    // raised during the lookup into null.
    key?.let { AdButtonPosition.entries.firstOrNull { entry -> entry.key == key } }
} catch (t: Throwable) {
    null
}

/**
 * Uses the same lookup as resolvePosition. The delay arrives as a string key, not a number, so "5"
 * resolves only if some entry's key is exactly "5".
 */
@Suppress("TooGenericExceptionCaught")
private fun resolveDelay(key: String?): AdButtonDelaySeconds? = try {
    key?.let { AdButtonDelaySeconds.entries.firstOrNull { entry -> entry.key == key } }
} catch (t: Throwable) {
    null
}

@Suppress("TooGenericExceptionCaught")
private fun resolveRatio(key: String?): AdButtonClickRatio? = try {
    key?.let { AdButtonClickRatio.entries.firstOrNull { entry -> entry.key == key } }
} catch (t: Throwable) {
    null
}

@Suppress("TooGenericExceptionCaught")
private fun resolveSkipType(key: String?): SkipButtonType? = try {
    key?.let { SkipButtonType.entries.firstOrNull { entry -> entry.key == key } }
} catch (t: Throwable) {
    null
}

@Suppress("TooGenericExceptionCaught")
private fun resolveCloseType(key: String?): CloseButtonType? = try {
    key?.let { CloseButtonType.entries.firstOrNull { entry -> entry.key == key } }
} catch (t: Throwable) {
    null
}

@Suppress("TooGenericExceptionCaught")
private fun resolveSize(key: String?): AdButtonSize? = try {
    key?.let { AdButtonSize.entries.firstOrNull { entry -> entry.key == key } }
} catch (t: Throwable) {
    null
}

/**
 * Color.parseColor throws on strings it cannot read, and the catch maps that to null. For example,
 * "#12345" has five hex digits and so resolves to null, leaving the color unset.
 */
@Suppress("TooGenericExceptionCaught")
private fun resolveColor(hexColor: String?): Int? = try {
    hexColor?.let { Color.parseColor(it) }
} catch (t: Throwable) {
    null
}

/**
 * Uses the same enum key lookup as the layout resolvers, but it is internal, so code outside this
 * file can resolve orientation on its own.
 */
@Suppress("TooGenericExceptionCaught")
internal fun resolveOrientation(key: String?): AdOrientation? = try {
    key?.let { AdOrientation.entries.firstOrNull { entry -> entry.key == key } }
} catch (t: Throwable) {
    null
}

// "1" means enabled, "0" disabled, anything else is unset
private fun resolveEnabled(intValue: String?): Boolean? = when (intValue) {
    "1" -> true
    "0" -> false
    else -> null
}

// ----------------------------------------------------------------------------------
// adm
// ----------------------------------------------------------------------------------

internal fun resolveAdType(adm: String) = if (adm.contains("<VAST", ignoreCase = true)) AdType.VAST else throw Exception("Unknown Ad type")
