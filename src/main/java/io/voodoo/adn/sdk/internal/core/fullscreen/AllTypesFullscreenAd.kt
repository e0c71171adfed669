/*
 * Returns a wrapper that picks a concrete fullscreen ad from the data's creative type and forwards
 * calls to it. The inner ad is only created inside load's coroutine on the main dispatcher, so
 * show and destroy do nothing to it until that coroutine has run. destroy cancels the scope before
 * destroying the inner ad.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.fullscreen.composite.CompositeFullscreenAd
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastFullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal fun FullscreenAd(activity: Activity, data: FullscreenAdData, listener: FullscreenAd.Listener?): FullscreenAd {
    return FullscreenAdImpl(activity, data, listener)
}

private class FullscreenAdImpl(
    private val activity: Activity,
    private val data: FullscreenAdData,
    override var listener: FullscreenAd.Listener?,
) : FullscreenAd {

    private var fullscreenAd: FullscreenAd? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    private fun prepareAd() {
        // when is exhaustive here
        fullscreenAd = when (data.creativeType) {
            AdType.VAST -> VastFullscreenAd(activity, data, listener)
            AdType.COMPOSITE -> CompositeFullscreenAd(activity, data, listener)
        }
    }

    /**
     * Each call builds a fresh inner ad, passing the listener held at that moment.
     */
    override fun load(timeout: Duration) {
        scope.launch {
            prepareAd()
            fullscreenAd?.load(timeout)
        }
    }

    override fun show() {
        fullscreenAd?.show()
    }

    override fun destroy() {
        // Cancelling first keeps a load that has not started yet from creating an inner ad after
        // destroy.
        scope.cancel()

        fullscreenAd?.destroy()
    }
}
