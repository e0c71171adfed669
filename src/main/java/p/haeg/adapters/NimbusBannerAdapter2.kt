package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class NimbusBannerAdapter2(adNetworkParams: AdNetworkParams) :
    AdNetworkAdapter2(
        adNetworkParams,
        AdConfigWrapper(
            AdNetworkDetails(
                adNetworkParams.eventsListener(),
                adNetworkParams.mediationSdk(),
                AdSdk.NIMBUS,
                AdFormat.BANNER
            )
        )
    ) {
    init {
        registerAd(adNetworkParams.adObject(), adNetworkParams.adUnitListener(), null)
    }

    override fun getVerificationStatus(): VerificationStatus {
        // Verification is not waited on for this format.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adObject: Any?) {
        // Without an in-app bidding object the superclass is never told of the load. When one
        // exists, it is passed on in place of adObject.
        adNetworkData().inAppBidding() ?: return
        super.onAdLoaded(adNetworkData().inAppBidding())

        // Copied to a local so the callback uses the collector held at this call.
        val collector = webViewCollector
        AdObjectFactory.findObject(
            WebView::class.java,
            NimbusResponseFactory.extractResponse(adNetworkData()),
            10
        ) { collector.collect(it as WebView) }
    }

    override fun createAdInstance(adOrResponse: Any?, mediatorExtraData: MediatorExtraData?) {
        // Yields null when there is no in-app bidding object, which clears any previous handler.
        adObjectHandler = adNetworkData().inAppBidding()?.let {
            InAppBiddingBannerAdapter(
                it,
                adNetworkData().metaDataExtractor() as NimbusMetaDataExtractor,
                mediatorExtraData,
                AdFormatType.NATIVE_BANNER_AD
            )
        }
    }

    override fun onAdDisplayed(ad: Any?) {
        //no-op
    }
}
