/*
 * Loads a VAST ad and hands it to VastActivity. load runs the loader under the timeout on a
 * main-thread scope and, on success, keeps the ad with its config. show reads that pair, so before
 * a successful load it does nothing. destroy cancels the scope, which ends both paths.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import android.app.Activity
import io.voodoo.adn.sdk.internal.core.ad.vast.helpers.VastAdLoader
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdConfig
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdModel
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.domain.model.AdError
import io.voodoo.adn.sdk.internal.domain.model.toAdnAdError
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Loads the VAST ad of [data] within the timeout, then shows it in VastActivity and tells the
 * listener what the ad reports.
 */
internal class VastFullscreenAdImpl(
    private val activity: Activity,
    private val data: FullscreenAdData,
    override var listener: FullscreenAd.Listener?,
    private val loadVast: VastAdLoader,
) : FullscreenAd {

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Set only on success and never cleared, so show can run again with the same ad.
     */
    private var loaded: Pair<VastAdModel, VastAdConfig>? = null

    override fun load(timeout: Duration) {
        scope.launch {
            // A timeout gives null, which is reported as LOAD_TIMEOUT.
            val result = withTimeoutOrNull(timeout) { loadVast(data.adm) }
                ?: Result.Failure(AdError.LOAD_TIMEOUT)
            when (result) {
                is Result.Success -> {
                    // The config is built from the same data, and only once the ad has loaded.
                    loaded = result.value to VastAdConfig.from(data)
                    listener?.onAdLoaded()
                }
                is Result.Failure -> listener?.onAdLoadFailed(result.value.toAdnAdError())
            }
        }
    }

    override fun show() {
        val (ad, config) = loaded ?: return
        scope.launch {
            // adOrientation may be null and is passed on as is.
            VastActivity.showAd(activity, ad, config, data.adOrientation?.value) { event ->
                when (event) {
                    VastFullscreenAdEvent.Impression -> listener?.onAdShown()
                    is VastFullscreenAdEvent.ClickThrough -> listener?.onAdClicked()
                    VastFullscreenAdEvent.Dismiss -> listener?.onAdDismissed()
                    else -> Unit
                }
            }
        }
    }

    override fun destroy() {
        // Stops a load that is still running, so its result never reaches the listener, and
        // cancels the show coroutine.
        scope.cancel()
    }
}
