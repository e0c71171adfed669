package io.voodoo.adn.sdk.internal.core.shared.services

import android.app.Activity

/**
 * Lets callers write ScreenService(activity); always builds the Android implementation.
 */
internal fun ScreenService(activity: Activity): ScreenService =
    AndroidScreenService(activity)

internal interface ScreenService {
    suspend operator fun invoke(): ScreenData
}

/**
 * The real screen size, system bars included, in px and in dp.
 */
internal data class ScreenData(val width: Int, val height: Int, val widthDp: Int, val heightDp: Int)
