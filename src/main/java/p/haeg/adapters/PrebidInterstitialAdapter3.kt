/*
 * A Prebid interstitial adapter that plugs into the AdapterBaseClass lifecycle and reports itself
 * as SDK PREBID with format INTERSTITIAL. Config reads go through InterstitialConfigProvider,
 * which supplies both the ad config and player configs. On load it looks up the ad's WebView by
 * reflection and passes it to the WebView handler. On display, when the Prebid dialog class is on
 * the classpath, it looks up the AdInterstitialDialog and dispatches ON_AD_DIALOG_DISPLAYED.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.interstitial.AdInterstitialDialog

class PrebidInterstitialAdapter3(
    adNetworkParams: AdNetworkParams,
    private val reflectionIdParams: ReflectionIdParams
) :
    AdapterBaseClass(
        adNetworkParams,
        AdConfigWrapper(
            AdNetworkDetails(
                eventHandler = adNetworkParams.eventHandler,
                coroutineScope = adNetworkParams.coroutineScope,
                adSdk = AdSdk.PREBID,
                adFormat = AdFormat.INTERSTITIAL,
            )
        ), false
    ), PlayerConfigProvider {


    private val interstitialConfigProvider = InterstitialConfigProvider(adNetworkParams)
    private val adViewManager = DialogForceCloseHandler(adNetworkParams)

    /**
     * Kotlin runs property initializers and init blocks in textual order. Both fields above
     * therefore already exist when initialize runs, and moving them below this block would leave
     * them unset at that point.
     */
    init {
        initialize(
            adNetworkParams.adObject,
            adNetworkParams.mediatorExtraData,
            null,
            null
        )
    }

    override fun getConfigSource(): AdConfig {
        return interstitialConfigProvider.configSource
    }

    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return interstitialConfigProvider.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // With no webViewDetails in the config, no lookup happens, but the base onAdLoaded has
        // already run.
        val webViewDetails = getConfigSource().webViewDetails ?: return

        // Hands the ad's WebView, found by reflection, to the WebView handler.
        AdObjectFactory.create(
            reflectionIdParams.webViewType,
            WebView::class.java,
            adObject,
            webViewDetails.md
        ) { webView: WebView? -> webViewHandler.onWebViewFound(webView) }
    }

    /**
     * Base resources are released before the dialog force-close handler is unregistered, then the
     * config provider is released.
     */
    override fun releaseResources() {
        super.releaseResources()
        releaseAdView()
        onDestroyAdapter()
    }

    /**
     * biddingHolder becomes null when there is no in-app bidding data. Otherwise the cast requires
     * metaDataExtractor to be a PrebidBaseAdapter and throws ClassCastException if it is not.
     */
    override fun createAdInstance(adObject: Any?, extraData: MediatorExtraData?) {
        biddingHolder = getAdNetworkParams().inAppBidding?.let { inappbidding ->
            BiddingHolder(
                inappbidding,
                getAdNetworkParams().metaDataExtractor as PrebidBaseAdapter,
                extraData
            )
        }
    }

    override fun onAdDisplayed(adObject: Any?) {
        super.onAdDisplayed(adObject)
        // The class is checked by name before AdInterstitialDialog::class is touched below, so a
        // build without the Prebid rendering classes stops here.
        if (!ClassAvailability.isClassAvailable("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog")) {
            return
        }
        val adDialogDetails = getConfigSource().dialogDetails ?: return
        AdObjectFactory.create(
            reflectionIdParams.dialogType,
            AdInterstitialDialog::class.java,
            adObject,
            adDialogDetails.md,
            ObjectFoundCallback(fun(adInterstitialDialog: AdInterstitialDialog?) {
                onDialogShown(adDialogDetails, adInterstitialDialog)
            })
        )
    }

    private fun onDialogShown(
        adDialogDetails: RefGenericConfigAdNetworksDetails,
        adInterstitialDialog: AdInterstitialDialog?
    ) {
        // A null result from the reflective lookup is dropped, so the event is dispatched only
        // with an actual dialog.
        adInterstitialDialog ?: return
        getEventDispatcher().dispatch(
            AdEventType.ON_AD_DIALOG_DISPLAYED,
            adInterstitialDialog
        )
    }

    fun releaseAdView() {
        adViewManager.unregister()
    }

    fun onDestroyAdapter() {
        interstitialConfigProvider.reset()
    }

}
