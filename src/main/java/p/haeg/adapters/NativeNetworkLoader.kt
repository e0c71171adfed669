package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk

/**
 * The loader of a native ad that its network's own SDK served: the mediator's data gives its unit
 * and format; the network gives no response of its own, so there is no extractor.
 */
abstract class NativeNetworkLoader(private val adSdk: AdSdk, private val mediatorExtraData: MediatorExtraData) : AdInfoProvider {
    override fun onAdLoaded(adObject: Any?) {}
    override fun getExtractor(): MetaDataExtractor<*>? = null
    override fun getAdSize() = AdFormatConfig(mediatorExtraData.adFormat)
    override fun getAdSdk() = adSdk
    override fun getAdUnitId() = mediatorExtraData.adUnitId
    override fun releaseResources() {}
}
