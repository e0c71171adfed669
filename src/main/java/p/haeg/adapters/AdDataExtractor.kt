package p.haeg.adapters

import java.lang.ref.WeakReference

/** Extracts an ad's data from its view (or the ad itself) and keeps it until [clearData]. */
abstract class AdDataExtractor<T> : MetaDataExtractor<T> {
    abstract fun getNativeFormat(): AdFormatType
    abstract fun extractFromAdView(adView: WeakReference<Any>)
    abstract fun clearData()
    abstract fun getAdCreativeId(): String
}
