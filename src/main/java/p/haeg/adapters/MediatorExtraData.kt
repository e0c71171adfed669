/*
 * Describes one mediated ad. The constructor fixes the mediator, format and unit, and the
 * network's side is filled in later through mutable fields and setExtraData. The ad is held only
 * weakly. When no Bundle has been set, each read of extras builds a new Bundle from extraData,
 * with every value turned into its string, so changes made to that Bundle are not kept.
 */
package p.haeg.adapters

import android.os.Bundle
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * What a mediator tells about an ad: who mediated it ([mediatorSdk]), in which format and mediation
 * unit, and which network served it, with the ad's content, creative id and extras.
 */
class MediatorExtraData(val mediatorSdk: AdSdk, adView: Any?, val adFormat: AdFormat, var adUnitId: String) {

    /**
     * Weak, so this object never keeps the ad alive; adView returns null once the ad is collected
     * or release has run.
     */
    private val adViewRef = WeakReference(adView)

    /** The mediated ad, held weakly. */
    val adView: Any? get() = adViewRef.get()

    var adContent: String? = null
    var cid: String? = null
    var adNetworkUnitId: String? = null
    var adNetworkSdk: AdSdk? = null
    /** The mediator's extras: the Bundle it gave, else its [extraData] as strings. */
    var extras: Bundle? = null
        get() = field ?: extraData?.let { data -> Bundle().apply { data.forEach { (key, value) -> putString(key, value?.toString()) } } }
    var mediatorVersion: String? = null

    var extraData: Map<String, Any?>? = null
        private set
    var mediationParams: MediationParams? = null
        private set

    /**
     * Sets both values together; passing null clears them.
     */
    fun setExtraData(extraData: Map<String, Any?>?, mediationParams: MediationParams?) {
        this.extraData = extraData
        this.mediationParams = mediationParams
    }

    fun getAdSize(adFormat: AdFormat) = AdFormatConfig(adFormat)

    /** The placement the mediator keeps under [key], in the extra data or the extras. */
    fun getPlacement(key: String): String? = extraData?.get(key)?.toString() ?: extras?.getString(key)

    /** Lets go of the ad and the extras. */
    fun release() {
        adViewRef.clear()
        extraData = null
    }
}
