/*
 * Supports Prebid handlers around a served ad. BiddingHolder passes the loaded ad to its extractor
 * and answers ad info from that extractor and the mediator's data. NativeUuidProvider finds a
 * native ad's bid id and hands it to the bid parser. PrebidExoplayerBlocker keeps a player muter
 * registered on the ad's event handler until it is released.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus

/**
 * A Prebid handler's wrapper of an ad that in-app bidding served: on load its [metaDataExtractor]
 * finds the winning bid; the mediator's data tells the ad's unit and mediator.
 */
internal class BiddingHolder @JvmOverloads constructor(
    val inAppBidding: InAppBidding,
    private val metaDataExtractor: PrebidBaseAdapter?,
    private val mediatorExtraData: MediatorExtraData?,
    private val adFormatType: AdFormatType = AdFormatType.NATIVE_BANNER_AD,
) : BaseAdView(), AdInfoProvider {

    override fun onAdLoaded(adObject: Any?) {
        // The ad goes in a weak reference, so the extractor doesn't keep it alive.
        metaDataExtractor?.extractFromAdView(WeakReference(adObject))
    }

    override fun getMediatorSdk(): AdSdk? = mediatorExtraData?.mediatorSdk

    override fun getAdSdk() = AdSdk.PREBID

    override fun getMetaDataExtractor(): MetaDataExtractor<*>? = metaDataExtractor

    override fun getAdUnitId() = mediatorExtraData?.adUnitId

    /**
     * objectToSearch is ignored; the id comes from what the extractor read on load.
     */
    override fun getCreativeId(objectToSearch: Any?) = metaDataExtractor?.creativeId

    override fun getAdFormatType() = adFormatType

    override fun getAdType() = metaDataExtractor?.adType ?: AdInfo2.UNKNOWN
}

/**
 * The extractor of a native ad that Prebid's adapter served under MAX or AdMob ([type] tells which):
 * the bid's response id from the ad's extras, then the winning bid's native JSON.
 */
internal class NativeUuidProvider(adNetworkParams: AdNetworkParams, private val type: AdObjectType) : PrebidBidParser(adNetworkParams) {
    override fun extractFromAdView(adView: WeakReference<Any>) {
        val ad = adView.get() ?: return
        val uuid = if (type == AdObjectType.PREBID_MAX_NATIVE_STRING_UUID) extractPrebidValue(ad, "PrebidMaxMediationAdapterExtraResponseId")
        else extractPrebidBundleValue(ad, "PrebidNativeAdapterExtraId")
        // Parsed only while the data type is still UNKNOWN and an id was found; otherwise the call
        // does nothing.
        if (adDataType == AdDataType.UNKNOWN && uuid != null) processBidResponse(adView, uuid)
    }
}

/** Mutes the ExoPlayer of a Prebid VAST ad, found in the player data that the ad's bus hands over. */
internal class PrebidExoplayerBlocker(private val eventHandler: AdEventHandler, playerParams: PlayerParams2) : ResourceHolder {
    /**
     * Declared before init, so the muter and its events exist when init registers them; its work
     * runs on Dispatchers.Main inside the params' scope.
     */
    private val muter = PlayerMuterEventsWrapper(playerParams.scope() + Dispatchers.Main, eventHandler, ExoPlayerVolumeTracker(playerParams)).apply { fillEventsData() }

    init {
        muter.asEventsWrapper()?.eventsData?.let(eventHandler::register)
    }

    /**
     * Unregisters the events first, so the handler stops passing them to the muter before the
     * muter is released.
     */
    override fun releaseResources() {
        eventHandler.unregister(muter.eventsData)
        muter.releaseResources()
    }
}
