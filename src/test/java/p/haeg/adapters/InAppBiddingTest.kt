/*
 * Tests in-app bidding support. AdAdapterFactory picks a Prebid or Nimbus handler from the format,
 * the mediator and the adapter name. The Prebid cache id is cut from creative markup with
 * configured regexes, native adapters and the MAX native check use the bid's JSON, and the
 * resulting handlers report certain views and display events. PrebidAd carries values under the
 * field names the configuration reads, and Bidding returns fixed Prebid and Nimbus objects, so
 * each test controls what the handlers find. Events are collected from each handler's event bus
 * after the main looper has been idled.
 */
package p.haeg.adapters

import android.app.Activity
import android.os.Bundle
import android.util.ArrayMap
import android.webkit.WebView
import com.adsbynimbus.openrtb.response.BidResponse
import com.adsbynimbus.request.NimbusResponse
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AdSdk.ADMOB
import com.appharbr.sdk.engine.AdSdk.GAM
import com.appharbr.sdk.engine.AdSdk.MAX
import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adformat.AdFormat.BANNER
import com.appharbr.sdk.engine.adformat.AdFormat.INTERSTITIAL
import com.appharbr.sdk.engine.adformat.AdFormat.NATIVE
import com.appharbr.sdk.engine.adformat.AdFormat.REWARDED
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.applovin.mediation.MaxAd
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.rendering.interstitial.AdInterstitialDialog
import org.prebid.mobile.rendering.networking.BaseNetworkTask
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import p.haeg.adapters.AdEventType.ON_AD_ACTIVITY_DISPLAYED
import p.haeg.adapters.AdEventType.ON_AD_DIALOG_DISPLAYED
import p.haeg.adapters.AdEventType.ON_AD_DISPLAYED
import p.haeg.adapters.AdEventType.ON_AD_PLAYER_DATA_READY

@RunWith(RobolectricTestRunner::class)
class InAppBiddingTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * auctionId is the id a Nimbus response must carry. cacheId is the Prebid cache id placed in
     * the markup and in the targeting.
     */
    private val auctionId = "0e4f2bc6-1c1f-4d6b-9f5a-3d2c1b0a9f8e"
    private val cacheId = "5b1c7a9e-2d3f-4e6a-8b9c-0d1e2f3a4b5c"
    /**
     * The AdMob adapter class name under which Prebid handlers are chosen; other names give no
     * adapter.
     */
    private val prebidAdapter = "org.prebid.mobile.admob.PrebidBannerAdapter"

    /** What a Prebid-served ad (or Prebid's object for it) holds, under the fields the configuration names. */
    @Suppress("PropertyName")
    class PrebidAd(
        val html: String? = null,
        val webView: WebView? = null,
        val dialog: Any? = null,
        val extras: Bundle? = null,
        val PrebidMaxMediationAdapterExtraResponseId: Map<String, String>? = null,
        val task: BaseNetworkTask? = null,
        val hb_cache_id: Any? = null,
    )

    /**
     * Returns the same Prebid and Nimbus objects whatever the format and unit id.
     */
    class Bidding(private val prebid: Any? = null, private val nimbus: Any? = null) : InAppBidding {
        override fun getPrebidObject(adFormat: AdFormat, mediationAdUnitId: String) = prebid
        override fun getNimbusObject(adFormat: AdFormat, mediationAdUnitId: String) = nimbus
    }

    class NimbusAd(val response: NimbusResponse, val webView: WebView)

    /**
     * adapterName is set after construction. The defaults give the Prebid adapter name and a
     * Bidding with nothing in it.
     */
    private fun params(mediator: AdSdk, format: AdFormat, ad: Any?, adapterName: String? = prebidAdapter, bidding: InAppBidding? = Bidding()) =
        AdNetworkParams(MediatorExtraData(mediator, ad, format, "unit"), ad, AdEventHandler(ContextHolder.getDispatcher()), null, null, bidding)
            .apply { this.adapterName = adapterName }

    private fun create(mediator: AdSdk, format: AdFormat, ad: Any? = PrebidAd(), adapterName: String? = prebidAdapter, bidding: InAppBidding? = Bidding()) =
        AdAdapterFactory.createAdapter(format, params(mediator, format, ad, adapterName, bidding))

    /** The Prebid response behind the request task: a seat without bids, then a seat with [bids] (impid to markup). */
    private fun task(vararg bids: Pair<String, String>) = BaseNetworkTask(BaseNetworkTask.GetUrlResult(JSONObject().put("seatbid", JSONArray()
        .put(JSONObject()).put(JSONObject().put("bid", JSONArray(bids.map { (id, adm) -> JSONObject().put("impid", id).put("crid", "crid-$id").put("adm", adm) }))))
        .toString()))

    /** Prebid's object for the ad: the bid's targeting (and the web view it renders). */
    private fun targeting(id: String, webView: WebView? = null) = PrebidAd(webView = webView, hb_cache_id = ArrayMap<String, String>().apply { put("hb_cache_id", id) })

    /**
     * Registers on the handler's bus for four display event types and returns the list those
     * events fill, in arrival order.
     */
    private fun AdNetworkHandler.events() = mutableListOf<Pair<AdEventType, Any?>>().also { seen ->
        val types = listOf(ON_AD_DISPLAYED, ON_AD_ACTIVITY_DISPLAYED, ON_AD_DIALOG_DISPLAYED, ON_AD_PLAYER_DATA_READY)
        getAdNetworkParams()!!.eventHandler.register(types.map { type -> EventRegistration<Any?>(type) { seen += type to it } })
    }

    @Test
    fun createAdapterChoosesTheBidsHandlerByFormatThenMediator() {
        // An AdMob banner needs the Prebid adapter name. A MAX interstitial gives
        // PrebidInterstitialAdapter3, an AdMob interstitial with no adapter name gives nothing,
        // and rewarded under MAX or AdMob gives PrebidRewardedAdapter.
        assertTrue(create(ADMOB, BANNER) is PrebidBannerAdapter)
        assertNull(create(ADMOB, BANNER, adapterName = "com.other.BannerAdapter"))
        assertTrue(create(MAX, INTERSTITIAL) is PrebidInterstitialAdapter3)
        assertNull(create(ADMOB, INTERSTITIAL, adapterName = null))
        assertTrue(create(MAX, REWARDED) is PrebidRewardedAdapter)
        assertTrue(create(ADMOB, REWARDED) is PrebidRewardedAdapter)

        // GAM: the Nimbus auction id in the metadata first, then the Prebid cache id of the creative.
        val both = PrebidAd(html = "<script>var t = 'na_id=$auctionId'; ucTagData.uuid = \"$cacheId\";</script>")
        // A Nimbus response with the same auction id gives NimbusBannerAdapter, and the same
        // response wrapped with a web view gives NimbusBannerAdapter2. A response with another id
        // falls back to Prebid, because the cache id matches the targeting.
        val response = NimbusResponse(BidResponse(auctionId))
        assertTrue(create(GAM, BANNER, both, bidding = Bidding(targeting(cacheId), response)) is NimbusBannerAdapter)
        assertTrue(create(GAM, BANNER, both, bidding = Bidding(targeting(cacheId), NimbusAd(response, WebView(activity)))) is NimbusBannerAdapter2)
        assertTrue(create(GAM, BANNER, both, bidding = Bidding(targeting(cacheId), NimbusResponse(BidResponse("other")))) is PrebidBannerNetwork)
        // With no Nimbus object and a targeting id that differs from the cacheId in the markup, no
        // adapter is made.
        assertNull(create(GAM, BANNER, both, bidding = Bidding(targeting("00000000-0000-0000-0000-000000000000"))))
        assertTrue(create(GAM, INTERSTITIAL, both, bidding = Bidding(targeting(cacheId))) is PrebidInterstitialAdapter4)
        assertTrue(create(GAM, REWARDED, both, bidding = Bidding(targeting(cacheId))) is GamPrebidRewardedAdapter)
        // Markup with no cache id gives no rewarded adapter, even when the targeting is present.
        assertNull(create(GAM, REWARDED, PrebidAd(html = "<div/>"), bidding = Bidding(targeting(cacheId))))

        assertNull(create(GAM, NATIVE, both, bidding = Bidding(targeting(cacheId))))
        assertNull(create(AdSdk.APPODEAL, BANNER))
    }

    @Test
    fun theCacheIdIsCutFromItsKeyAndTheConfiguredRegex() {
        // These are the cache id patterns from the GAM banner configuration.
        val regex = (AdConfigManager.getInstance().getConfig(GAM, BANNER) as PrebidNetworkConfig).getPrebidConfig().getCacheIdConfigs()
        // Both the hb_cache_id= form and the JSON-escaped uuid form yield the id.
        assertEquals(cacheId, CacheIdParser.extractMatchingValue(regex, "x hb_cache_id=$cacheId y"))
        assertEquals(cacheId, CacheIdParser.extractMatchingValue(regex, "cache?uuid\\u003d$cacheId"))
        // hb_cache_id wins over the other markers, and only 100 characters after the key are read.
        assertEquals(cacheId, CacheIdParser.extractMatchingValue(regex, "ucTagData.uuid = \"$auctionId\" hb_cache_id: \"$cacheId\""))
        // The 100 spaces push the quoted id past the 100 characters read after the key.
        assertNull(CacheIdParser.extractMatchingValue(regex, "ucTagData.uuid = ${" ".repeat(100)}\"$cacheId\""))
        // A plain "uuid=" is not one of the markers, so nothing is found.
        assertNull(CacheIdParser.extractMatchingValue(regex, "uuid=$cacheId"))
    }

    @Test
    fun createNativeAdapterBuildsTheBidsNativeDetails() {
        // For GAM native, the hb_cache_id field holds a URL that carries the cache id as a query
        // parameter.
        val gamAd = PrebidAd(hb_cache_id = "https://cache.example/c?hb_cache_id=$cacheId")
        val data = MediatorExtraData(GAM, gamAd, NATIVE, "unit")
        // A matching targeting gives an adapter with PrebidNativeAdSerializer and the NATIVE_AD
        // loader type. A targeting with another id, or no bidding at all, gives null.
        val gam = AdAdapterFactory.createNativeAdapter(data, gamAd, Bidding(targeting(cacheId)), null, AdFormatType.NATIVE_AD)!!
        assertTrue(gam.dataParser is PrebidNativeAdSerializer)
        assertEquals(AdFormatType.NATIVE_AD, gam.networkLoader.getAdFormatType())
        assertNull(AdAdapterFactory.createNativeAdapter(data, gamAd, Bidding(targeting(auctionId)), null, AdFormatType.NATIVE_AD))
        assertNull(AdAdapterFactory.createNativeAdapter(data, gamAd, null, null, AdFormatType.NATIVE_AD))

        val admob = MediatorExtraData(ADMOB, Any(), NATIVE, "unit")
        // AdMob native depends on the adapter name: Prebid's name gives a NativeUuidProvider
        // metadata extractor, and another name gives no adapter.
        assertTrue(AdAdapterFactory.createNativeAdapter(admob, Any(), Bidding(), prebidAdapter, AdFormatType.NATIVE_AD)!!.networkLoader.getMetaDataExtractor() is NativeUuidProvider)
        assertNull(AdAdapterFactory.createNativeAdapter(admob, Any(), Bidding(), "com.other.NativeAdapter", AdFormatType.NATIVE_AD))

        // A MAX native ad that Prebid served is checked against its bid's native JSON.
        class PrebidMaxAd(val bundle: Bundle, val extras: PrebidAd) : MaxAd {
            override val adUnitId = "max-unit"
            override val creativeId = "cr"
            override val networkName = "Prebid"
        }
        // The map's id "imp" picks the bid whose native JSON has the title "adults only", and that
        // ad loads as BLOCKED.
        val extras = PrebidAd(PrebidMaxMediationAdapterExtraResponseId = mapOf("id" to "imp"), task = task("imp" to "{\"title\":\"adults only\"}"))
        val maxAd = PrebidMaxAd(Bundle().apply { putString("adapter_class", "org.prebid.mobile.max.PrebidMaxMediationAdapter") }, extras)
        val adapter = MaxNativeAdAdapter(MediationParams(maxAd, NATIVE, null, Bidding(), "session"))
        assertEquals(AdStateResult.BLOCKED, adapter.loadAd().adState)
        // An empty response-id map names no bid: nothing to check against, and no failure.
        val noId = PrebidMaxAd(maxAd.bundle, PrebidAd(PrebidMaxMediationAdapterExtraResponseId = emptyMap()))
        assertEquals(AdStateResult.VERIFIED, MaxNativeAdAdapter(MediationParams(noId, NATIVE, null, Bidding(), "session")).loadAd().adState)
    }

    @Test
    fun prebidHandlersFindTheAdsViewsAndTheWinningBid() {
        val webView = WebView(activity)
        val video = InterstitialVideo(activity)
        val dialog = AdInterstitialDialog(activity)
        // Three bids hold VAST XML, plain JSON and HTML. The expected types VIDEO, NORMAL and
        // MRAID follow the markup of the bid each ad names.
        val bids = task("vast" to "<?xml version=\"1.0\"?><VAST/>", "json" to "{\"a\":1}", "mraid" to "<div>mraid</div>")
        // The AdMob ad names its bid through the PrebidBannerAdapterExtraId bundle extra, the MAX
        // ad through the response-id map, and the GAM ad through the cache id in its html.
        fun admobAd(id: String, view: Any?) = PrebidAd(webView = webView, dialog = view, extras = Bundle().apply { putString("PrebidBannerAdapterExtraId", id) }, task = bids)
        fun maxAd(id: String, view: Any?) = PrebidAd(webView = webView, dialog = view, PrebidMaxMediationAdapterExtraResponseId = mapOf("id" to id), task = bids)
        fun gamAd(view: Any?) = PrebidAd(html = "hb_cache_id=$cacheId", webView = webView, dialog = view)
        val gamBidding = Bidding(targeting(cacheId))

        val shown = mutableListOf<List<Any?>>()
        // Loads and displays the ad, waits with idle(1000), and records two things: whether the
        // handler found exactly the test's web view, and which display events fired. The creative
        // id and type are checked only when a creative is expected and the handler has a
        // BiddingHolder.
        fun check(handler: AdNetworkHandler, ad: Any, displayed: Any = ad, creative: String? = null, type: AdInfo2? = null) {
            val events = handler.events()
            handler.onAdLoaded(ad)
            handler.onAdDisplayed(displayed)
            idle(1000)
            val base = handler as AdapterBaseClass
            shown += listOf(base.webViewHandler.getWebViews() == listOf(webView), events.map { it.first })
            (base.biddingHolder as? BiddingHolder)?.takeIf { creative != null }?.let {
                assertEquals(creative, it.getCreativeId(ad))
                assertEquals(type, it.getAdType())
            }
        }
        check(create(ADMOB, BANNER)!!, admobAd("mraid", null), creative = "crid-mraid", type = AdInfo2.MRAID)
        check(create(MAX, INTERSTITIAL)!!, maxAd("json", dialog), creative = "crid-json", type = AdInfo2.NORMAL)
        check(create(MAX, REWARDED)!!, maxAd("vast", video), creative = "crid-vast", type = AdInfo2.VIDEO)
        // The activity is passed as the displayed object, which is what brings
        // ON_AD_ACTIVITY_DISPLAYED in the expected row.
        check(create(GAM, INTERSTITIAL, gamAd(null), bidding = gamBidding)!!, gamAd(null), activity)
        check(create(GAM, REWARDED, gamAd(null), bidding = gamBidding)!!, gamAd(null), activity)
        // Here the web view is in the targeting object, not the displayed ad. The expected row
        // still finds it, but no display event fires.
        check(create(GAM, BANNER, gamAd(null), bidding = Bidding(targeting(cacheId, webView)))!!, gamAd(null))
        check(PrebidInterstitialAdapter(params(MAX, INTERSTITIAL, null).withPrebidExtractor()), PrebidAd(webView = webView, dialog = dialog))
        check(PrebidInterstitialAdapter2(params(MAX, INTERSTITIAL, null).withPrebidExtractor()), PrebidAd(webView = webView, dialog = video))
        check(PrebidInterstitialAdNetwork(params(GAM, INTERSTITIAL, null, bidding = gamBidding).withPrebidExtractor()), gamAd(null), activity)
        // Without in-app bidding data the interstitial has no bidding holder, and its display still goes through.
        check(PrebidInterstitialAdNetwork(params(GAM, INTERSTITIAL, null, bidding = null).withPrebidExtractor()), gamAd(null), activity)
        check(PrebidBannerAdapter2(params(MAX, BANNER, null).withPrebidExtractor()), gamAd(null))
        // The rows follow the checks in order. Row 6 is the GAM banner with no events. Row 8 is
        // PrebidInterstitialAdapter2 with its video, where no web view is found. Row 11 is
        // PrebidBannerAdapter2, which only reports player data.
        assertEquals(listOf(
            listOf(true, listOf(ON_AD_DISPLAYED)),
            listOf(true, listOf(ON_AD_DISPLAYED, ON_AD_DIALOG_DISPLAYED)),
            listOf(true, listOf(ON_AD_DISPLAYED, ON_AD_PLAYER_DATA_READY, ON_AD_DIALOG_DISPLAYED)),
            listOf(true, listOf(ON_AD_DISPLAYED, ON_AD_ACTIVITY_DISPLAYED)),
            listOf(true, listOf(ON_AD_DISPLAYED, ON_AD_ACTIVITY_DISPLAYED)),
            listOf(true, listOf<AdEventType>()),
            listOf(true, listOf(ON_AD_DISPLAYED, ON_AD_DIALOG_DISPLAYED)),
            listOf(false, listOf(ON_AD_DISPLAYED, ON_AD_PLAYER_DATA_READY, ON_AD_DIALOG_DISPLAYED)),
            listOf(true, listOf(ON_AD_DISPLAYED, ON_AD_ACTIVITY_DISPLAYED)),
            listOf(true, listOf(ON_AD_DISPLAYED, ON_AD_ACTIVITY_DISPLAYED)),
            listOf(false, listOf(ON_AD_PLAYER_DATA_READY)),
        ), shown)
    }

    @Test
    fun aForceClosedPrebidDialogIsClosed() {
        val handler = PrebidInterstitialAdapter(params(MAX, INTERSTITIAL, null).withPrebidExtractor())
        val dialog = AdInterstitialDialog(activity).apply { show() }
        // An AFTER_AD_FORCE_CLOSED event that carries a showing Prebid dialog makes the handler
        // dismiss it.
        handler.getAdNetworkParams().eventHandler.dispatch(AdEventType.AFTER_AD_FORCE_CLOSED, dialog)
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun biddingSdkInfoGivesVersionAndPresence() {
        // Both bidding SDK infos report their own AdSdk, version 2.0.0 and availability.
        listOf(PrebidAdNetworkInfo() to AdSdk.PREBID, NimbusAdapterInfo() to AdSdk.NIMBUS).forEach { (info, sdk) ->
            assertEquals(sdk, info.getAdSdk())
            assertEquals("2.0.0", info.getSdkVersion())
            assertTrue(info.isSdkAvailable())
        }
    }
}
