/*
 * Attaches to Nimbus banner ads through the in-app bidding object from the adapter params.
 * Verification does not wait and display is a no-op. Loading does nothing without that bidding
 * object. Otherwise it reports the bidding object as loaded and searches the extracted Nimbus
 * response for a WebView to hand to webViewHandler.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class NimbusBannerAdapter2(adNetworkParams: AdNetworkParams) :
    AdapterBaseClass(
        adNetworkParams,
        AdConfigWrapper(
            AdNetworkDetails(
                adNetworkParams.eventHandler,
                adNetworkParams.coroutineScope,
                AdSdk.NIMBUS,
                AdFormat.BANNER
            )
        )
    ) {
    init {
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adObject: Any?) {
        getAdNetworkParams().inAppBidding ?: return
        // The base class receives the bidding object, not the adObject argument.
        super.onAdLoaded(getAdNetworkParams().inAppBidding)

        // The lambda captures this local reference, so found WebViews go to the handler present at
        // load time.
        val collector = webViewHandler
        AdObjectFactory.create(
            null,
            WebView::class.java,
            NimbusResponseFactory.extractResponse(getAdNetworkParams()),
            10
        ) { collector.onWebViewFound(it) }
    }

    override fun createAdInstance(adOrResponse: Any?, mediatorExtraData: MediatorExtraData?) {
        // biddingHolder becomes null when no in-app bidding object is present.
        biddingHolder = getAdNetworkParams().inAppBidding?.let {
            InAppBiddingBannerAdapter(
                it,
                getAdNetworkParams().metaDataExtractor as BiddingCheck,
                mediatorExtraData,
                AdFormatType.NATIVE_BANNER_AD
            )
        }
    }

    override fun onAdDisplayed(ad: Any?) {
        //no-op
    }
}
