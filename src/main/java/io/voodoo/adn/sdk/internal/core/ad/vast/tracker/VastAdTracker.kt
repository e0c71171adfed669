/*
 * Sends VAST tracking pings. track fires each URL on a shared IO scope and ignores the outcome.
 * VastAdTracker guards the impression and the close with flags, so each goes out once.
 * CompanionVastTracker empties its lists to stop repeats. The from factories pull the URL lists
 * out of the ad models.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.tracker

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdModel
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastCompanionModel
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * SupervisorJob keeps one failed request from cancelling the others. Nothing cancels this private
 * scope, so pings outlive the ad that sent them.
 */
private val trackingScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/**
 * Fires each URL with an HTTP GET in the background; a failed request is dropped.
 */
internal fun track(urls: List<String>?) {
    urls?.forEach { url ->
        trackingScope.launch {
            runCatching {
                (URL(url).openConnection() as HttpURLConnection).run {
                    // Reading responseCode sends the request; the body is never read.
                    responseCode
                    disconnect()
                }
            }
        }
    }
}

/**
 * The ad-level trackers: the impression and the close are each sent once, errors each time.
 */
internal class VastAdTracker(
    private val impressionUrls: List<String>,
    private val errorUrls: List<String>,
    private val closeUrls: List<String>,
) {
    private var impressionTracked = false
    private var closeTracked = false

    /**
     * True when this call sent the impression, false when it had been sent already.
     */
    fun trackImpression(): Boolean {
        if (impressionTracked) return false
        impressionTracked = true
        track(impressionUrls)
        return true
    }

    fun trackError(error: VastError) {
        // The [ERRORCODE] macro in each URL becomes the error code; for example, code 400 turns
        // x?e=[ERRORCODE] into x?e=400.
        track(errorUrls.map { it.replace("[ERRORCODE]", error.code.toString()) })
    }

    fun trackClose() {
        if (closeTracked) return
        closeTracked = true
        track(closeUrls)
    }

    companion object {
        /**
         * The close URLs are those of the close and closeLinear events together; for example,
         * {close:[a], closeLinear:[b], start:[c]} gives a and b.
         */
        fun from(ad: VastAdModel) = VastAdTracker(
            ad.impressionUrls,
            ad.errorUrls,
            ad.linear.trackingEvents.filterKeys { it == "close" || it == "closeLinear" }.values.flatten(),
        )
    }
}

/**
 * The end card's trackers: creativeView is sent once; the click trackers until they are cleared.
 */
internal class CompanionVastTracker(
    private var creativeViewUrls: List<String>,
    private var clickUrls: List<String>,
) {
    fun trackCreativeView() {
        track(creativeViewUrls)
        // Emptied after sending, so later calls send nothing.
        creativeViewUrls = emptyList()
    }

    fun trackClick() = track(clickUrls)

    fun clearClickTracking() {
        clickUrls = emptyList()
    }

    companion object {
        fun from(companion: VastCompanionModel) =
            CompanionVastTracker(companion.creativeViewTrackers, companion.clickTrackers)
    }
}
