/*
 * Handles AdMob and GAM rewarded ads under direct mediation. AdapterBuilder makes a
 * RewardedInterstitialAdAdapter, which wraps the ad in a GamRewardedInterstitialAdapter. loadAd
 * feeds it the ad, flattens the JSON its extractor holds and folds every returned rule into one
 * AdResult. VideoPlayerLauncher uses poll timings from the configs to find the shown ad's activity
 * and then its player.
 */
package p.haeg.adapters

import android.app.Activity
import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.appharbr.sdk.engine.AdResult
import com.appharbr.sdk.engine.AdStateResult
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/** Where Google's RewardedAd lies inside the ad of a mediator: "rewarded"."ad_object" of the AdMob or GAM section. */
class AdMobRewardedConfig(section: JSONObject?) : PrebidNetworkConfig(section, "rewarded") {
    private val rewarded = AdConfigManager.details(section, "rewarded", "ad_object")

    fun rewardedDetails() = rewarded
}

/**
 * A GAM rewarded interstitial's "rewarded_interstitial" section: its web view's depth by mediator
 * ("web_view"), the polls for its activity ("activity") and its player ("player_poll"), its player's
 * view packages ("player") and the field that holds its JSON ("json").
 */
class GamRewardedInterstitialConfig(section: JSONObject?) {
    private val config = section?.optJSONObject("rewarded_interstitial")
    /**
     * Null when the section or its "activity" entry is missing; the same holds for the player
     * poll.
     */
    val activityDynamicPoller = config?.optJSONObject("activity")?.let { AdConfigManager.parse(it, PollerConfig::class.java) }
    val exoplayerDynamicPoller = config?.optJSONObject("player_poll")?.let { AdConfigManager.parse(it, PollerConfig::class.java) }

    /**
     * This getter and the ones below parse the section again on each call.
     */
    fun webViewDetails() = ActualMdConfig(config?.optJSONObject("web_view"))

    fun playerDetails(): RefPlayerConfigBase? = config?.optJSONObject("player")?.let { AdConfigManager.parse(it, RefPlayerConfigBase::class.java) }

    fun getJsonDetails(): RefStringConfigAdNetworksDetails? =
        config?.optJSONObject("json")?.let { AdConfigManager.parse(it, RefStringConfigAdNetworksDetails::class.java) }
}

/**
 * Follows a fullscreen ad's player once the ad is shown: polls for the ad's activity (the one given,
 * else the current one), attaches it to the ad's wrapper, then polls it for the player view that
 * [playerConfig]'s packages name; each one found is dispatched on [eventHandler].
 */
class VideoPlayerLauncher(
    private val activityPoller: PollerConfig,
    private val playerPoller: PollerConfig?,
    private val playerConfig: RefPlayerConfigBase?,
    @Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope,
    private val eventHandler: AdEventHandler,
    private val adInfoProvider: AdInfoProvider?,
) {
    fun start(activity: Activity?, pollerAdObjectKey: String, dynamicPollerKey: String) {
        // The given activity takes precedence; without one, each try asks ActivityProvider for the
        // current activity.
        poll(activityPoller, pollerAdObjectKey, { activity ?: ActivityProvider.getCurrentActivity() }) { shown ->
            adInfoProvider?.attachActivity(shown)
            eventHandler.dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, shown)
            // Null without a player config; the view search then gets no package names.
            val keys = playerConfig?.playerViewPackageKeys?.toTypedArray()
            // Starts only once the activity is found, using the player poll's timings or, without
            // them, the activity poll's. If the activity poll times out, nothing is dispatched.
            poll(playerPoller ?: activityPoller, dynamicPollerKey, { ViewFinder.findViewByClassNames(shown, keys) }) {
                eventHandler.dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, it)
            }
        }
    }

    private fun <T : Any> poll(config: PollerConfig, name: String, find: () -> T?, found: (T) -> Unit) {
        val params = PollerParams(config.initialDelayMS, config.timeoutMS, config.delayMultiplayer, null, "VideoPlayerLauncher", name)
        // The null reported at the timeout is dropped, so found runs only with an object.
        DynamicPoller.create(params, find) { it?.let(found) }
    }
}

/** The kinds of rewarded interstitial that a direct mediation hands over. */
enum class RewardedAdType { ADMOB_REWARDED_INTERSTITIAL_AD, GAM_REWARDED_INTERSTITIAL_AD }

/** A direct mediation's integration that the layer can't take (no callback, another SDK). */
class MediationException(message: String) : Exception(message)

/** Builds the adapter of a direct mediation's ad once its params are checked. */
object AdapterBuilder {
    /**
     * Every set of params gets this one adapter, whatever its format.
     */
    @JvmStatic
    fun build(mediationParams: MediationParams): AdAdapter = RewardedInterstitialAdAdapter(mediationParams)
}

/**
 * The direct-mediation adapter of an AdMob or GAM rewarded interstitial: [loadAd] hands the loaded
 * ad to its handler, which loads the ad's JSON and finds its web view, and answers the block rules
 * that JSON matches; [onAdEvent] tells the handler the ad is shown.
 */
class RewardedInterstitialAdAdapter(private val mediationParams: MediationParams) : AdAdapter {
    /**
     * Built with the adapter, so the params' sdk and adFormat must not be null or construction
     * throws; events go through a handler on the main dispatcher.
     */
    val adNetworkHandler = GamRewardedInterstitialAdapter(
        AdNetworkParams(
            MediatorExtraData(mediationParams.sdk!!, mediationParams.adObject, mediationParams.adFormat!!, ""),
            mediationParams.adObject, AdEventHandler(ContextHolder.getDispatcher()), mediationParams.listener, null, mediationParams.bidding,
        ),
    )
    /**
     * One result lasts for the adapter's life; each loadAd call adds its matched reasons to it
     * again.
     */
    private val result = AdResult(AdStateResult.UNKNOWN)

    override fun loadAd(): AdResult {
        // Runs first, so the handler's extractor holds the ad's JSON before it is read below.
        adNetworkHandler.onAdLoaded(mediationParams.adObject)
        // Requested before the rules are checked, so each matched rule's state is applied after
        // it.
        result.changeAdStateIfNeeded(AdStateResult.VERIFIED)
        // Null when the handler has no holder or extractor, or when its data isn't a JSONObject.
        val json = adNetworkHandler.biddingHolder?.getMetaDataExtractor()?.getData() as? JSONObject
        // The JSON is flattened first, so each rule sees every nested value as a top-level one.
        Validator().validate(json?.let(BlockRuleParser::parse)).forEach {
            result.changeAdStateIfNeeded(it.getAdState())
            result.blockReasons += it.blockReason
        }
        return result
    }

    override fun onAdEvent(event: Any?) = adNetworkHandler.onAdDisplayed(event)

    override fun getResult() = result

    override fun pause() = Unit

    override fun destroy() = releaseResources()

    override fun releaseResources() = adNetworkHandler.releaseResources()

    override fun getAdUnitId(): String? = null

    override fun getAdObject() = mediationParams.adObject
}
