/*
 * Tells whether a GAM ad won through a Nimbus auction and reads that auction's bid.
 * NimbusResponseFactory asks the in-app bidding for the Nimbus object of the ad's format and unit.
 * BiddingCheck uses that object to answer isBidding, and after extractData it keeps the auction
 * response that the bid getters read.
 */
package p.haeg.adapters

import com.adsbynimbus.request.NimbusResponse
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

/**
 * What Nimbus tells of a GAM ad that won through its auction. [isBidding] when Nimbus's object for
 * the ad is a Nimbus ad (Nimbus renders it), not the bare auction response (GAM renders it); on
 * load ([extractData]) it reads the bid: creative id, auction id, network and type.
 */
class BiddingCheck(private val adNetworkParams: AdNetworkParams) : MetaDataExtractor<Any> {
    private var inAppBiddingRef = WeakReference<InAppBidding>(null)
    private var response: NimbusResponse? = null

    fun setInAppBiddingRef(inAppBiddingRef: WeakReference<InAppBidding>) {
        this.inAppBiddingRef = inAppBiddingRef
    }

    /**
     * Before setInAppBiddingRef is called, or once the bidding object has been collected, the
     * reference gives null, no Nimbus object is found and the answer is false.
     */
    fun isBidding() = NimbusResponseFactory.extractResponse(adNetworkParams, inAppBiddingRef.get()).let { it != null && it !is NimbusResponse }

    fun extractData(inAppBidding: WeakReference<InAppBidding>) {
        // Replaces any earlier response; until this runs, every bid getter gives null.
        response = NimbusResponseFactory.getAuctionResponse(adNetworkParams, inAppBidding.get())
    }

    override fun getData(): Any? = response

    fun getCreativeId() = response?.bid?.crid

    fun getAdId() = response?.bid?.auction_id

    fun getAdvertiser() = response?.bid?.network

    /**
     * Any other type, and no response at all, counts as MRAID.
     */
    fun getAdInfo() = if (response?.bid?.type == "video") AdInfo2.VIDEO else AdInfo2.MRAID
}

/** The Nimbus SDK's side of an ad, from the in-app bidding's Nimbus object for its format and unit. */
object NimbusResponseFactory {
    @JvmOverloads
    fun extractResponse(adNetworkParams: AdNetworkParams, inAppBidding: InAppBidding? = adNetworkParams.inAppBidding): Any? =
        with(adNetworkParams.mediatorExtraData) { inAppBidding?.getNimbusObject(adFormat, adUnitId) }

    /** The auction's response: the Nimbus object itself, or the one that the Nimbus ad holds. */
    @JvmOverloads
    fun getAuctionResponse(adNetworkParams: AdNetworkParams, inAppBidding: InAppBidding? = adNetworkParams.inAppBidding): NimbusResponse? =
        AdObjectFactory.create(NimbusResponse::class.java, extractResponse(adNetworkParams, inAppBidding), 1)
}
