/*
 * Hands the activity, ad data, optional listener and a loader, by default one built on the same
 * activity, to VastFullscreenAdImpl.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.ad.vast.helpers.VastAdLoader
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData

/**
 * Named like a constructor, so the naming warning is suppressed.
 */
@Suppress("FunctionName")
internal fun VastFullscreenAd(
    activity: Activity,
    data: FullscreenAdData,
    listener: FullscreenAd.Listener?,
    loadVast: VastAdLoader = VastAdLoader(activity)
): FullscreenAd {
    return VastFullscreenAdImpl(activity, data, listener, loadVast)
}
