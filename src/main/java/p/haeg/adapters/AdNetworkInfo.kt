/*
 * Describes an ad SDK; subclasses give its identity, a possibly null version and its presence.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk

/** An ad network's SDK in the app: which it is, its version, and whether it is there. */
abstract class AdNetworkInfo {
    abstract fun getAdSdk(): AdSdk

    abstract fun getSdkVersion(): String?

    abstract fun isSdkAvailable(): Boolean
}
