package io.voodoo.adn.sdk.internal.core.shared.ui

/**
 * Long math avoids Int overflow: 5 gives 5000.
 */
fun secondToMillis(second: Int) = second * 1000L
/**
 * Truncates, so 1999 gives 1.
 */
fun millisToSecond(millis: Long) = millis / 1000L
private const val CLICKABLE_MARGIN_PERCENT = 0.10f
private const val PERCENT_40 = 0.4f
