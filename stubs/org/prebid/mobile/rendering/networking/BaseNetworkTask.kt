// Stand-in for Prebid's request task (org.prebid.mobile.rendering.networking.BaseNetworkTask): an
// AsyncTask whose get() gives the bid request's result, holding the response text.
package org.prebid.mobile.rendering.networking

open class BaseNetworkTask(private val result: GetUrlResult?) {
    /**
     * This returns at once, while AsyncTask's get() blocks until done.
     */
    fun get(): Any? = result

    class GetUrlResult(@JvmField var responseString: String?)
}
