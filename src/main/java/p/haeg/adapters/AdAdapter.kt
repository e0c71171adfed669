/*
 * Contract of a per-ad verification adapter: loadAd and getResult give an AdResult, onAdEvent
 * takes the ad's events, and pause, destroy and releaseResources end its work.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdResult

/** The verification of one loaded ad: [loadAd] checks the ad and answers its result. */
interface AdAdapter {
    fun loadAd(): AdResult
    fun onAdEvent(event: Any?)
    fun getResult(): AdResult
    fun pause()
    fun destroy()
    fun releaseResources()
    fun getAdUnitId(): String?

    /** What the adapter gives beside its result; the native adapters give nothing (null). */
    fun getAdObject(): Any?
}
