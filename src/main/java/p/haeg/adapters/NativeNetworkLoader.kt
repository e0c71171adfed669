/*
 * A base for native loaders fed only by the mediator's data: the unit, format and mediator come
 * from MediatorExtraData, the SDK comes from the constructor, and loading does nothing. Subclasses
 * supply the creative id.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk

/**
 * The loader of a native ad that its network's own SDK served: the mediator's data gives its unit,
 * format and mediator; the network gives no response of its own, so there is no extractor.
 */
abstract class NativeNetworkLoader(private val adSdk: AdSdk, private val mediatorExtraData: MediatorExtraData) : BaseAdView(), AdInfoProvider {
    override fun onAdLoaded(adObject: Any?) {}
    override fun getAdSize() = AdFormatConfig(mediatorExtraData.adFormat)
    override fun getAdSdk() = adSdk
    override fun getMediatorSdk() = mediatorExtraData.mediatorSdk
    override fun getAdUnitId() = mediatorExtraData.adUnitId
}
