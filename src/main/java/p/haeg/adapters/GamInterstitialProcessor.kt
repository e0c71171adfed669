package p.haeg.adapters

/** The handler of a GAM interstitial. */
internal class GamInterstitialProcessor(private val adNetworkParams: AdNetworkParams) : AdNetworkHandler {
    override fun getAdNetworkParams() = adNetworkParams
}
