/*
 * Reads Fyber config and follows a Fyber banner. The configs give the player packages, the VAST
 * web view's depth, the ad spot's depth per mediator and the markup field. FyberBannerController
 * takes the loaded banner through setAdObject, finds its ad spot, reads the markup on show and
 * returns it from getData; destroy drops all three. FyberBannerHandler wraps each banner in a
 * FyberBannerAdapter, tells it when the banner is shown and then looks for the web view.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import java.lang.ref.WeakReference
import org.json.JSONObject

/** Listens to a Fyber interstitial for its handler. */
interface FyberInterstitialListener

/** Listens to a Fyber banner for its handler. */
interface FyberBannerListener

/** The listener a Fyber handler sets its ad's wrapper up with. */
class FyberAdListener : FyberInterstitialListener, FyberBannerListener

/**
 * A Fyber interstitial's "interstitial" section: its players' view packages by content type
 * ("player") and the depth of its VAST web view in the ad's activity ("metadata").
 */
class FyberInterstitialAdWrapper(section: JSONObject?) {
    private val interstitial = section?.optJSONObject("interstitial")
    private val metadata = AdConfigManager.details(section, "interstitial", "metadata")

    /**
     * Keyed by the enum constant's name: AdDataType.UNKNOWN reads "player"."UNKNOWN".
     */
    fun getConfig(adDataType: AdDataType): RefPlayerConfigBase =
        AdConfigManager.parse(interstitial?.optJSONObject("player")?.optJSONObject(adDataType.name), RefPlayerConfigBase::class.java)

    fun getMetadata() = metadata
}

/** A Fyber banner's "banner" section: the depth of its ad spot by mediator ("ad_spot") and its markup field ("ad_data"). */
class FyberBannerConfig(section: JSONObject?) {
    private val banner = section?.optJSONObject("banner")

    /**
     * Both getters build a new object from the section on each call.
     */
    fun getAdSpotConfig() = ActualMdConfig(banner?.optJSONObject("ad_spot"))

    fun getAdDataDetails(): RefStringConfigAdNetworksDetails =
        AdConfigManager.parse(banner?.optJSONObject("ad_data"), RefStringConfigAdNetworksDetails::class.java)
}

/** What a Fyber banner's reads are named in the log. */
class FyberBannerConstants(
    val adSpotManager: AdObjectType,
    val cid: AdObjectType,
    val fullScreenUnitControllerObject: AdObjectType,
    val fullScreenUnitController: AdObjectType,
    val adSpot: AdObjectType,
    val vastTag: AdObjectType,
    val vastEscapedTag: AdObjectType,
    val htmlViewTag: AdObjectType,
)

/**
 * Reads a Fyber banner of placement [spotId] for its wrapper: once the banner has loaded, the ad
 * spot inside it; once it is shown, its markup (the field the config names), which [getData] gives.
 */
class FyberBannerController(
    @Suppress("UNUSED_PARAMETER") listener: FyberBannerListener?,
    mediatorSdk: AdSdk,
    adFormat: AdFormat,
    private val spotId: String?,
    private val constants: FyberBannerConstants,
) : MetaDataExtractor<Any> {
    /**
     * Throws ClassCastException when the config registered for Fyber banners is of another type.
     */
    private val config = AdConfigManager.getInstance().getConfig(AdSdk.FYBER, AdFormat.BANNER) as FyberBannerConfig
    /**
     * Fixed at construction by this controller's mediator and format.
     */
    private val spotMd = config.getAdSpotConfig().getActualMd(mediatorSdk, adFormat)
    private val markup = AdFieldExtractor(constants.vastTag, config.getAdDataDetails())
    private var adView = WeakReference<Any>(null)
    private var spot: InneractiveAdSpot? = null

    fun setAdObject(adView: WeakReference<Any>) {
        this.adView = adView
        // Called again with a new banner, it replaces both the banner and its ad spot.
        spot = AdObjectFactory.create(constants.adSpot, InneractiveAdSpot::class.java, adView.get(), spotMd)
    }

    /**
     * Reads from the banner that setAdObject gave, so it must come after setAdObject.
     */
    fun show() = markup.extractFromAdView(adView)

    override fun getData(): Any? = markup.getData()

    fun getSpot() = spot

    fun getSpotId() = spotId

    fun getUnitId() = spotId

    fun getNetworkName() = AdSdk.FYBER.getName()

    /**
     * Clears the banner reference, the spot and the markup that was read, so nothing of the banner
     * is kept.
     */
    fun destroy() {
        adView.clear()
        spot = null
        markup.clearData()
    }
}

/**
 * The handler of a Fyber banner: it wraps the banner in a [FyberBannerAdapter], tells the wrapper
 * when the banner is shown and takes the web view from the banner's view.
 */
class FyberBannerHandler(adNetworkParams: AdNetworkParams) : AdapterBaseClass(
    adNetworkParams,
    AdConfigWrapper(AdNetworkDetails(adNetworkParams.eventHandler, adNetworkParams.coroutineScope, AdSdk.FYBER, AdFormat.BANNER)),
) {
    /**
     * Runs at construction with a FyberAdListener, which is both a banner listener and an
     * interstitial listener.
     */
    init {
        initialize(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, FyberAdListener())
    }

    override fun createAdInstance(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // The cast needs the details' listener to implement FyberBannerListener, which the
        // FyberAdListener from init does.
        biddingHolder = FyberBannerAdapter(adObject, mediatorExtraData, getAdNetworkDetails().listener as FyberBannerListener)
    }

    override fun onAdDisplayed(adObject: Any?) {
        // The base handling runs first; the wrapper is then told of the show before the web view
        // is sought in its view group.
        super.onAdDisplayed(adObject)
        biddingHolder?.onAdShown()
        webViewHandler.onWebViewFound(WebViewFinder.findWebView(biddingHolder?.getAdViewGroup()))
    }
}
