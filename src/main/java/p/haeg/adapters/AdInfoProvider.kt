/*
 * Declares what an ad wrapper can answer about its ad and how that ad's metadata is read.
 * ActivityHandler covers the screen side. AdInfoProvider adds the load callback and descriptive
 * queries with do-nothing defaults, so an implementation overrides only what its network can tell.
 * AdDataExtractor is filled from the loaded ad view by extractFromAdView and emptied by clearData.
 * AdFieldExtractor reads one configured field by reflection, and JsonFieldExtractor turns that
 * value into a JSONObject.
 */
package p.haeg.adapters

import android.app.Activity
import android.view.ViewGroup
import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.engine.AdSdk
import java.lang.ref.WeakReference
import org.json.JSONObject

/** An ad's screen side: its view group, the activity it shows in, and closing it. */
interface ActivityHandler {
    fun getAdInfo(): AdInfo2

    fun getAdViewGroup(): ViewGroup?

    fun closeAd()

    fun releaseResources()

    fun attachActivity(activity: Activity?)
}

/**
 * A handler's wrapper of one ad: it is told when the ad loads, and tells the ad's SDKs, ids,
 * format and the metadata its extractor read. Members without a body here tell nothing.
 */
interface AdInfoProvider : ActivityHandler {
    fun onAdLoaded(adObject: Any?)

    fun getMediatorSdk(): AdSdk?

    fun getAdSdk(): AdSdk

    fun getMetaDataExtractor(): MetaDataExtractor<*>? = null

    fun getAdUnitId(): String? = null

    fun getCreativeId(objectToSearch: Any?): String? = null

    fun trackImpression() = Unit

    fun getAdFormatType(): AdFormatType? = null

    fun getMediationId(): String? = null

    fun getAdType(): AdInfo2 = AdInfo2.UNKNOWN

    fun getMediatorVersion(): String? = null

    fun getAdNetworkName(): String? = null

    fun getAdSize(): AdFormatConfig? = null

    fun getSdkLabel(): String? = null

    /** Ends the loader's part in the ad (AbstractAdAdapter.destroy); the plainest has nothing to end. */
    fun destroy() = Unit

    fun getNullView(): Any? = null

    fun getNullVideoController(): Any? = null

    fun getNullExtra(): Any? = null

    fun onAdShown() = Unit

    fun onAdClicked() = Unit
}

/** The metadata read from an ad. */
interface MetaDataExtractor<T> {
    fun getData(): T?
}

/** Reads an ad's metadata when the ad has loaded; members without a body here read nothing. */
abstract class AdDataExtractor<T> : MetaDataExtractor<T> {
    /**
     * The view reference is weak; if it has already been cleared, get() gives null and
     * AdFieldExtractor finds no field.
     */
    abstract fun extractFromAdView(adView: WeakReference<Any>)

    abstract fun clearData()

    open fun getCreativeId(): String? = null

    open fun trackImpression() = Unit

    open fun getNativeFormat(): AdFormatType? = null

    open fun getMediationId(): String? = null

    open fun getAdType(): AdInfo2 = AdInfo2.UNKNOWN

    open fun getAdNetworkName(): String? = null

    /** A payload beside the data; the plainest reader has none. */
    open fun getPayload(): Any? = null

    /** Starts the reader over; the plainest reader keeps nothing to start over. */
    open fun reset() = Unit
}

/** Reads the field that [details] names (its key, within its md) from the loaded ad. */
open class AdFieldExtractor(
    private val type: AdObjectType,
    private val details: RefStringConfigAdNetworksDetails?,
) : AdDataExtractor<Any>() {
    /**
     * Holds a strong reference to the last value read until clearData or the next extraction, so
     * the value can outlive the ad view it came from.
     */
    private var data: Any? = null

    override fun getData(): Any? = data

    override fun extractFromAdView(adView: WeakReference<Any>) {
        // When details is null nothing runs and data keeps its previous value; otherwise a missing
        // field sets data to null.
        details?.let { data = AdDataFetcher.fetch(type, adView.get(), it.key, it.md)?.value }
    }

    override fun clearData() {
        data = null
    }
}

/** Reads the field that [details] names as JSON: a JSON object, or its text. */
open class JsonFieldExtractor(type: AdObjectType, details: RefStringConfigAdNetworksDetails?) : AdFieldExtractor(type, details) {
    /**
     * A JSONObject passes through as it is, and any other value is parsed from its toString(). The
     * string {"a":1} becomes an object with a = 1, while "abc" fails to parse and gives null.
     */
    override fun getData(): Any? = super.getData()?.let { it as? JSONObject ?: runCatching { JSONObject(it.toString()) }.getOrNull() }
}
