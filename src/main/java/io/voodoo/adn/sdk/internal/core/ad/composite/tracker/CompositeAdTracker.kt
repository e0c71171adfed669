package io.voodoo.adn.sdk.internal.core.ad.composite.tracker

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sends a composite ad's tracking URLs, each once, with an HTTP GET in the background. A request
 * that fails is dropped.
 */
internal class CompositeAdTracker(
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {
    private val sent = mutableSetOf<String>()

    /**
     * True when this call sent a URL, false when each one had been sent before (or none was given).
     */
    fun track(urls: List<String>): Boolean {
        val unsent = urls.filter(sent::add)
        unsent.forEach { url ->
            scope.launch {
                runCatching {
                    (URL(url).openConnection() as HttpURLConnection).run {
                        responseCode
                        disconnect()
                    }
                }
            }
        }
        return unsent.isNotEmpty()
    }
}
