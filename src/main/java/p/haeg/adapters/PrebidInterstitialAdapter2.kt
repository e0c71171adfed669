/*
 * Monitors Prebid interstitial ads that carry VAST video. Its base config adds a player setup for
 * the ExoPlayer VAST object, and each BiddingHolder it builds is tagged INTERSTITIAL_VAST. On
 * display it dispatches ON_AD_DISPLAYED. If the Prebid InterstitialVideo class is present and the
 * config has dialog details, it then looks up the video dialog and dispatches player-ready and
 * dialog-displayed events for it. Verification does not wait, and releasing resources also
 * unregisters the dialog force-close helper.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo

class PrebidInterstitialAdapter2(
    adNetworkParams: AdNetworkParams
) : AdapterBaseClass(
    adNetworkParams = adNetworkParams,
    adConfigWrapper = AdConfigWrapper(
        AdNetworkDetails(
            adNetworkParams.eventHandler,
            adNetworkParams.coroutineScope,
            adSdk = AdSdk.PREBID,
            adFormat = AdFormat.INTERSTITIAL,
            playerMuter = PlayerSetupDefault(
                PlayerParams2(
                    AdSdk.PREBID,
                    AdFormat.INTERSTITIAL,
                    AdDataType.VAST,
                    adNetworkParams.coroutineScope,
                    AdObjectType.PREBID_INTERSTITIAL_VAST_EXOPLAYER
                )
            ),
        )
    )
) {

    private var config: PrebidNetworkConfig? = null
    /**
     * Built in the field initializer, before init runs, and unregistered only through
     * releaseHelper.
     */
    private val verificationHelper = DialogForceCloseHandler(
        adNetworkParams
    )


    init {
        loadConfig()
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdInstance(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        this.biddingHolder = BiddingHolder(
            inAppBidding = PrebidInAppBidding(adView),
            metaDataExtractor = getAdNetworkParams().metaDataExtractor as PrebidBaseAdapter,
            mediatorExtraData = mediatorExtraData,
            adFormatType = AdFormatType.INTERSTITIAL_VAST
        )
    }


    /**
     * The base reset runs before the config reload, so the adapter ends reset with a freshly read
     * config.
     */
    override fun reset() {
        super.reset()
        loadConfig()
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    private fun loadConfig() {
        config =
            AdConfigManager.getInstance().getConfig(
                AdSdk.PREBID,
                AdFormat.INTERSTITIAL
            ) as PrebidNetworkConfig
    }


    override fun releaseResources() {
        super.releaseResources()
        releaseHelper()
    }

    override fun onAdDisplayed(view: Any?) {
        getEventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, view)
        // The class check comes before InterstitialVideo::class.java is touched, so apps without
        // that Prebid class skip the lookup instead of failing.
        if(ClassAvailability.isClassAvailable("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            config?.dialogDetails?.let {
                AdObjectFactory.create(AdObjectType.PREBID_INTERSTITIAL_VAST_DIALOG, InterstitialVideo::class.java, view, it.vastMD)
                { interstitialVideo ->
                    onVideoReady(interstitialVideo)
                }
            }
        }
    }

    private fun onVideoReady(video: InterstitialVideo?) {
        // A null video sends no events; otherwise player-ready is dispatched before
        // dialog-displayed.
        if (video == null) return
        getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, video)
        getEventDispatcher().dispatch(AdEventType.ON_AD_DIALOG_DISPLAYED, video)
    }
    

    /**
     * Also called from releaseResources, so both paths unregister the same helper.
     */
    fun releaseHelper() {
        verificationHelper.unregister()
    }
}
