/*
 * Wraps a Pangle ad for inspection: it exposes mediator data and routes loaded ads to a shared
 * data extractor. onAdLoaded unwraps a PAGBannerAd to its banner view when the format is BANNER,
 * then hands the result to the extractor by weak reference. releaseResources clears the
 * extractor's data, and the creative id is always read back from the extractor.
 */
package p.haeg.adapters

import android.app.Activity
import android.view.ViewGroup
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.bytedance2.sdk.openadsdk.api.banner.PAGBannerAd
import java.lang.ref.WeakReference

class PangleBannerAdWrapper(
    private val mediatorExtraData: MediatorExtraData,
    private val nativeFormatClass: AdFormatType,
    private val adFormat: AdFormat,
    private val metaDataExtractor: AdDataExtractor<Any>
) : BaseAdView(), AdInfoProvider {


    /**
     * Banner, interstitial and rewarded formats report the extractor's format; any other format
     * reports the type passed to the constructor.
     */
    override fun getAdFormatType() =
        when (adFormat) {
            AdFormat.BANNER, AdFormat.INTERSTITIAL, AdFormat.REWARDED ->
                metaDataExtractor.getNativeFormat()

            else -> nativeFormatClass
        }

    override fun getNullView(): Nothing? = null
    override fun getNullVideoController(): Nothing? = null
    override fun getNullExtra(): Nothing? = null

    override fun getMediatorVersion(): String? {
        return mediatorExtraData.mediatorVersion
    }

    override fun getAdUnitId(): String {
        return mediatorExtraData.adUnitId
    }

    /**
     * A view that is already a ViewGroup is used directly; a PAGBannerAd is unwrapped only for the
     * BANNER format, and it yields null if its banner view is not a ViewGroup.
     */
    override fun getAdViewGroup(): ViewGroup? =
        when {
            mediatorExtraData.adView is ViewGroup ->
                mediatorExtraData.adView as ViewGroup

            adFormat == AdFormat.BANNER && isBannerView(mediatorExtraData.adView) ->
                (mediatorExtraData.adView as PAGBannerAd).bannerView as? ViewGroup

            else -> null
        }

    override fun getAdSize(): AdFormatConfig {
        // Always requests the BANNER size, whatever adFormat holds.
        return mediatorExtraData.getAdSize(AdFormat.BANNER)
    }

    override fun getMetaDataExtractor(): AdDataExtractor<Any> {
        return metaDataExtractor
    }

    override fun attachActivity(activity: Activity?) {}

    /**
     * Synchronized so that concurrent load callbacks never run extraction on the shared extractor
     * at the same time.
     */
    @Synchronized
    override fun onAdLoaded(adObject: Any?) {
        val adView = when {
            adFormat == AdFormat.BANNER && isBannerView(adObject) ->
                (adObject as PAGBannerAd).bannerView

            else -> adObject
        }
        metaDataExtractor.extractFromAdView(WeakReference<Any>(adView))
    }

    override fun onAdShown() {}

    override fun onAdClicked() {}

    override fun releaseResources() {
        metaDataExtractor.clearData()
    }

    /**
     * Checks if the PAGBannerAd class is available and the object is an instance of it.
     *
     * @param adObject The object to check.
     */
    private fun isBannerView(adObject: Any?): Boolean {
        return ClassAvailability.isClassAvailable("com.bytedance2.sdk.openadsdk.api.banner.PAGBannerAd") &&
                adObject is PAGBannerAd
    }

    override fun getAdSdk(): AdSdk {
        return AdSdk.PANGLE
    }

    override fun getMediatorSdk(): AdSdk {
        return mediatorExtraData.mediatorSdk
    }

    /**
     * The adObject argument is ignored; the id is whatever the extractor stored during the last
     * load.
     */
    override fun getCreativeId(adObject: Any?): String? {
        return metaDataExtractor.getCreativeId()
    }
}
