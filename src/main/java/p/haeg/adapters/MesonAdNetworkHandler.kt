package p.haeg.adapters

/** The handler of a Facebook rewarded ad. */
internal class MesonAdNetworkHandler(private val adNetworkParams: AdNetworkParams) : AdNetworkHandler {
    override fun getAdNetworkParams() = adNetworkParams
}
