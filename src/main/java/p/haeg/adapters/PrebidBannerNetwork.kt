/*
 * Adapts a Prebid banner to AdapterBaseClass. Its config source and player settings come from an
 * InterstitialConfigProvider built from the same params, not from the base AdConfigWrapper. On
 * load, the network view is replaced by the bidding object from BiddingDataHelper, which goes to
 * the superclass and is then searched for a VAST WebView using the provider's webViewDetails.
 * Reset also resets the provider.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

internal class PrebidBannerNetwork(adNetworkParams: AdNetworkParams) : AdapterBaseClass(
    adNetworkParams,
    AdConfigWrapper(
        AdNetworkDetails(
            adNetworkParams.eventHandler,
            adNetworkParams.coroutineScope,
            AdSdk.PREBID,
            AdFormat.BANNER
        )
    ),
), PlayerConfigProvider {

    /**
     * Declared above the init block so it is already assigned when initialize runs and overrides
     * such as getConfigSource read it.
     */
    private val prebidConfigHolder = InterstitialConfigProvider(adNetworkParams)

    init {
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return prebidConfigHolder.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun reset() {
        super.reset()
        refreshPrebidConfig()
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The adNetworkView argument is discarded; the bidding object stands in for it both here
        // and in the WebView search below.
        val customBiddingAdObject = BiddingDataHelper.getBiddingObject(getAdNetworkParams())
        super.onAdLoaded(customBiddingAdObject)

        // Look for the VAST WebView inside the bidding ad object and hand it over once found
        getConfigSource().webViewDetails?.let { prebidConfig ->
            val handler = webViewHandler
            AdObjectFactory.create(
                AdObjectType.PREBID_GAM_BANNER_VAST_WEBVIEW, WebView::class.java, customBiddingAdObject as Any?, prebidConfig.vastMD
            ) { handler.onWebViewFound(it) }
        }
    }

    override fun createAdInstance(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // biddingHolder becomes null when there is no in-app bidding, and metaDataExtractor must
        // hold a PrebidBaseAdapter for the cast to succeed.
        biddingHolder = getAdNetworkParams().inAppBidding?.let { bidding ->
            BiddingHolder(
                bidding,
                getAdNetworkParams().metaDataExtractor as PrebidBaseAdapter,
                mediatorExtraData,
                AdFormatType.NATIVE_BANNER_AD
            )
        }
    }

    /**
     * No display events are dispatched for this banner.
     */
    override fun onAdDisplayed(view: Any?) {

    }

    override fun getConfigSource(): AdConfig {
        return prebidConfigHolder.configSource
    }

    fun refreshPrebidConfig() {
        prebidConfigHolder.reset()
    }
}
