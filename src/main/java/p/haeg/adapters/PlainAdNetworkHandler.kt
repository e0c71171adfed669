/*
 * Gives many pairs of network and format one kind of handler, which only returns the params it was
 * built with. Any other members of AdNetworkHandler keep the implementations the interface gives
 * them. None of the subclasses below adds anything: their names and docs tie each one to a
 * network's format, but they all behave alike, so a change to PlainAdNetworkHandler changes all of
 * them. Some of them are internal and the rest are public, which limits only where they can be
 * named.
 */
package p.haeg.adapters

/**
 * The handler of an ad whose network needs nothing of its own on load or display: it answers with
 * the ad's params and does what every handler does (see [AdNetworkHandler]).
 */
open class PlainAdNetworkHandler(private val adNetworkParams: AdNetworkParams) : AdNetworkHandler {
    /**
     * Returns the same object that was passed in, held for the handler's whole life.
     */
    override fun getAdNetworkParams() = adNetworkParams
}

/** The handler of a Facebook banner. */
internal class FacebookBannerProcessor(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of a Facebook rewarded ad. */
internal class MesonAdNetworkHandler(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of a GAM interstitial. */
internal class GamInterstitialProcessor(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of an AppLovin banner. */
class AppLovinBannerProcessor(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of an AdMob interstitial. */
class AdObjectFactory3(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of a BidMachine interstitial. */
class InterstitialAdNetworkHandler(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of a Bigo interstitial. */
class BigoInterstitialHandler(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of a Bigo rewarded ad. */
class BigoAdHandler(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of a Chartboost banner. */
class ChartboostBannerAdNetworkHandler(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of a GAM rewarded ad. */
class GamAdapter(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of an AdMob rewarded ad. */
class AdNetworkWrapper(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of a BidMachine rewarded ad. */
class RewardedNetworkHandler(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)

/** The handler of an InMobi interstitial. */
class AdNetworkDisplayer(adNetworkParams: AdNetworkParams) : PlainAdNetworkHandler(adNetworkParams)
