/*
 * Sets the life of a fullscreen ad: load with a timeout, then show, then destroy, with each
 * outcome reported to the listener.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen

import io.voodoo.adn.sdk.open.AdnAdError
import kotlin.time.Duration

/**
 * A fullscreen ad: load it, show it once loaded, destroy it when done. The listener hears each
 * step on the main thread.
 */
internal interface FullscreenAd {
    /**
     * Read at each event, so a new listener hears what follows; null drops events.
     */
    var listener: Listener?

    fun load(timeout: Duration)

    fun show()

    fun destroy()

    interface Listener {
        fun onAdLoaded()
        fun onAdLoadFailed(error: AdnAdError)
        fun onAdShown()
        fun onAdClicked()
        fun onAdDismissed()
    }
}
