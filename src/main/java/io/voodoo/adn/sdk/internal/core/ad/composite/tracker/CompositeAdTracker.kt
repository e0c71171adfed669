/*
 * Remembers every URL it has handed out for as long as the tracker lives, so a repeat never leaves
 * twice.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.tracker

import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.track as sendInBackground

/**
 * Sends a composite ad's tracking URLs, each once, with an HTTP GET in the background. A request
 * that fails is dropped.
 */
internal class CompositeAdTracker {
    private val sent = mutableSetOf<String>()

    /**
     * True when this call sent a URL, false when each one had been sent before (or none was given).
     */
    fun track(urls: List<String>): Boolean {
        // add returns false for a URL already present, repeats within one list included: [a, a]
        // sends a once.
        val unsent = urls.filter(sent::add)
        sendInBackground(unsent)
        return unsent.isNotEmpty()
    }
}
