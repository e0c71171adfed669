package p.haeg.adapters

/** The handler of a Facebook banner. */
internal class FacebookBannerProcessor(private val adNetworkParams: AdNetworkParams) : AdNetworkHandler {
    override fun getAdNetworkParams() = adNetworkParams
}
