package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

internal class PrebidBannerNetwork(adNetworkParams: AdNetworkParams) : AdNetworkAdapter2(
    adNetworkParams,
    AdConfigWrapper(
        AdNetworkDetails(
            adNetworkParams.adNetworkContext(),
            adNetworkParams.adNetworkSession(),
            AdSdk.PREBID,
            AdFormat.BANNER
        )
    ),
), PlayerConfigProvider {

    private val prebidConfigHolder = InterstitialConfigProvider(adNetworkParams)

    init {
        initialize(adNetworkParams.adObject(), adNetworkParams.mediatorExtraData(), null)
    }

    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return prebidConfigHolder.playerConfig(adDataType, playerConfigOwner)
    }

    override fun reloadPrebidConfig() {
        super.reloadPrebidConfig()
        // Both getConfigSource and getPlayerConfig delegate to prebidConfigHolder, so refreshing
        // it updates what they return.
        refreshPrebidConfig()
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The bidding object, not the view passed in, is reported as loaded and searched for the
        // WebView.
        val customBiddingAdObject = BiddingDataHelper.getBiddingObject(networkParams())
        super.onAdLoaded(customBiddingAdObject)

        // Look for the VAST WebView inside the bidding ad object and hand it over once found
        getConfigSource().adNetworksDetails()?.let { prebidConfig ->
            val handler = webViewHandler
            AdObjectFactory.resolveWithCallback(
                AdObjectType.PREBID_GAM_BANNER_VAST_WEBVIEW, WebView::class.java, customBiddingAdObject as Any?, prebidConfig.vastMD
            ) { handler.handleWebView(it as WebView) }
        }
    }

    override fun prepareBannerAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // With no in-app bidding data adHolder becomes null.
        adHolder = networkParams().inAppBidding()?.let { bidding ->
            BiddingHolder(
                bidding,
                networkParams().metaDataExtractor() as PrebidBaseAdapter,
                mediatorExtraData,
                AdFormatType.NATIVE_BANNER_AD
            )
        }
    }

    override fun showBannerAd(view: Any?) {

    }

    override fun getConfigSource(): AdConfig2 {
        return prebidConfigHolder.configSource()
    }

    override fun refreshPrebidConfig() {
        prebidConfigHolder.refresh()
    }
}
