package io.voodoo.adn.sdk.internal.core.shared.services

import android.app.Activity

/**
 * Lets callers write ScreenService(activity); always builds the Android implementation.
 */
internal fun ScreenService(activity: Activity): ScreenService =
    AndroidScreenService(activity)
