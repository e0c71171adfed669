/*
 * Connects player mute detection to the ad event bus. fillEventsData registers two handlers.
 * Params are stored in one state flow. Player data gets a mute callback that reports the duration.
 * When a result is unmuted, the callback zips the latest params with that result and hands a
 * cleanup task to AbNormalAdSender on the IO dispatcher. The two state flows and the single
 * collector job are the shared state, and releaseResources cancels the job and empties the
 * registrations.
 */
package p.haeg.adapters

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.zip

internal class PlayerMuterEventsWrapper(
    val coroutineScope: CoroutineScope,
    val eventBus: AdEventHandler,
    private val playerMuter: AdCallbackBinder?,
) : EventsProvider, ResourceHolder {

    /**
     * Holds at most one live collector. It is replaced on each unmuted result and cancelled on
     * release.
     */
    private var flowCollectorJob: Job? = null
    override val eventsData: MutableList<EventRegistration<*>> = mutableListOf()
    private val paramsStateFlow: MutableStateFlow<Params?> = MutableStateFlow(null)
    private val playerInfoStateFlow: MutableStateFlow<MuteResult?> = MutableStateFlow(null)

    override fun fillEventsData() {
        eventsData.add(EventRegistration(AdEventType.ON_AD_PLAYER_DATA_READY, ::onPlayerDataReady))
        eventsData.add(EventRegistration(AdEventType.ON_PARAMS_READY, ::onParamsReady))
    }

    override fun releaseResources() {
        flowCollectorJob?.cancel()
        flowCollectorJob = null
        playerMuter?.releaseResources()
        eventsData.clear()
    }

    override fun asEventsWrapper(): EventsProvider? {
        // Returns null when the feature flag is off or no muter was supplied, so the caller gets
        // no wrapper and no handlers.
        return if (FeatureFlags.playerMuterSettings.isDisabled()) null else playerMuter?.let { this }
    }

    private fun onPlayerDataReady(playerData: Any?) {
        playerMuter?.attachCallback(playerData, object : MuteCallback {
            override fun onMuteResult(playerInfo: MuteResult) {
                // The duration goes out for every mute result. Only the branch below depends on
                // the error type.
                eventBus.dispatch(AdEventType.ON_PLAYER_DURATION_READY, playerInfo.duration)
                if (playerInfo.errorType == MuteErrorType.UnMuted) {
                    // The collector is launched before the result is stored. Because a state flow
                    // replays its current value, the collector still sees this result.
                    collectDataFromFlows()
                    playerInfoStateFlow.value = playerInfo
                }
            }
        })
    }

    private fun onParamsReady(params: Params?) {
        paramsStateFlow.value = params
    }

    private fun collectDataFromFlows() {
        // Cancelling first stops repeated unmuted results from stacking parallel collectors.
        flowCollectorJob?.cancel()
        // zip pairs emissions of the two flows in order. Work happens only when both sides are
        // non-null.
        flowCollectorJob = paramsStateFlow.zip(playerInfoStateFlow) { params, info ->
            if (params != null && info != null) {
                info.videoUrl?.let {
                    // The video URL is copied into params only for a non-file scheme. The
                    // unchanged params are still sent.
                    if (!it.isNotFileUri) return@let
                    params.setVideoUrl(it)
                }
                withContext(Dispatchers.IO) {
                    AbNormalAdSender.send(
                        ParamsCleanupTask(params)
                    )
                    // Cancels the scope of this IO block once the params were handed over
                    cancel()
                }
                // launchIn collects with no consumer, so this returned value is discarded.
                info
            } else null
        }.launchIn(coroutineScope)
    }

    private val String.isNotFileUri: Boolean
        get() {
            val scheme = Uri.parse(this)?.scheme ?: return false
            return scheme != "file"
        }
}
