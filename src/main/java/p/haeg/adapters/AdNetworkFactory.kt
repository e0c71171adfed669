/*
 * Turns one ad's params into the handler that follows that ad.
 */
package p.haeg.adapters

/** Builds the handler of a network's ad when the network has more than one (MyTargetAdapterFactory). */
interface AdNetworkFactory {
    fun createAdapter(adNetworkParams: AdNetworkParams): AdNetworkHandler
}
