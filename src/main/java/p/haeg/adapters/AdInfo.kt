/*
 * Reads a mediated ad's metadata by reflection through a weak reference, so it answers null before
 * an ad object is set and once that object has been collected.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The metadata of a mediated ad that in-app bidding matches against its bids: the field that the
 * config's [AdConfig.adDataDetails] names (such as the creative's markup), read from the ad.
 */
class AdInfo(private val adConfig: AdConfig?, val adSdk: AdSdk, val adFormat: AdFormat, private val adObjectType: AdObjectType) : MetaDataExtractor<Any> {
    private var adObject: WeakReference<*> = WeakReference(null)

    fun setWeakRefOfAdObject(adObject: WeakReference<*>) {
        this.adObject = adObject
    }

    /**
     * Null when there is no config, no ad_data details, no live ad object, or no field of that
     * name within md levels; a null md searches only zero levels.
     */
    override fun getData(): Any? = adConfig?.adDataDetails?.let { AdDataFetcher.fetch(adObjectType, adObject.get(), it.key, it.md)?.value }
}
