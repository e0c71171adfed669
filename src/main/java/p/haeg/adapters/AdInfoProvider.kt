package p.haeg.adapters

import android.app.Activity
import com.appharbr.sdk.engine.AdSdk

/**
 * The network's side of an ad as its verification reads it (the native adapters' loader): it sees
 * the loaded ad and gives the ad's extractor, format config, SDK, creative id and unit. The wrappers
 * of a mediated ad (BaseAdView's subclasses) also give the ad-info side below; a loader that has
 * none of it keeps the defaults.
 */
interface AdInfoProvider {
    fun onAdLoaded(adObject: Any?)
    fun getExtractor(): MetaDataExtractor<*>?
    fun getAdSize(): AdFormatConfig
    fun getAdSdk(): AdSdk
    fun getCreativeId(adObject: Any?): String?
    fun getAdUnitId(): String?
    fun releaseResources()

    /** Ends the loader's part in the ad; the plainest loader has nothing to end. */
    fun destroy() {}

    fun getNativeFormatClass(): AdFormatType? = null
    fun getMediatorSdk(): AdSdk? = null
    fun getMediatorVersion(): String? = null
    fun getNullView(): Any? = null
    fun getNullVideoController(): Any? = null
    fun getNullExtra(): Any? = null
    fun onActivityAttached(activity: Activity?) {}
    fun onAdShown() {}
    fun onAdClicked() {}
}
