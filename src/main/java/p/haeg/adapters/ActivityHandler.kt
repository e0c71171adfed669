package p.haeg.adapters

import android.app.Activity
import android.view.ViewGroup

/** The side of an ad's wrapper that holds its view and activity, and can close the ad. */
interface ActivityHandler {
    fun getAdInfo(): AdInfo2
    fun getAdViewGroup(): ViewGroup?
    fun closeAd()
    fun releaseResources()
    fun setActivity(activity: Activity?)
}
