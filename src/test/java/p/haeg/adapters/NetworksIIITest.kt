/*
 * Checks that holders dig the network ad out of the mediator's wrapper, and that handlers, once
 * told of load and display, find web views and player activities and send their events in order.
 * All holder building, listener recording and event capture goes through the NetworksTest instance
 * n, so these tests share that class's helpers. Several tests call AppHarbr.initialize before
 * creating handlers. One test changes the shared ad configuration in place and restores it in a
 * finally block, so later tests see the default. Activities are shown before display is signalled,
 * so a handler that looks for the current activity can find them.
 */
package p.haeg.adapters

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import android.widget.FrameLayout
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AdSdk.*
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adformat.AdFormat.*
import com.bytedance2.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.mbrg.adapter.custom.interstitialvideoanativedapter.MBridgeCustomAdapterInterstitialVideoNative
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.reward.player.MBRewardVideoActivity
import com.monetization.ads.base.AdResponse
import com.my.target.ads.MyTargetView
import com.my.target.common.BaseAd
import com.my.target.common.models.IAdLoadingError
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import p.haeg.adapters.AdEventType.*

@RunWith(RobolectricTestRunner::class)
class NetworksIIITest {

    /** Its holders, their listener and their handlers' events come from the helpers of [NetworksTest]. */
    private val n = NetworksTest()
    // Read through n on each access, so holders and listener assertions use the same objects as
    // n's helpers.
    private val context get() = n.context
    private val listener get() = n.listener

    private fun holder(mediator: AdSdk, ad: Any, network: AdSdk, format: AdFormat) = n.holder(mediator, ad, network, format)

    // The cast throws ClassCastException if the holder returns any other kind of handler.
    private fun handler(mediator: AdSdk, ad: Any, network: AdSdk, format: AdFormat) =
        holder(mediator, ad, network, format).getAdNetworkHandler() as AdapterBaseClass

    // Runs n's events extension on this handler; the returned list grows as the handler fires
    // events, so it is read only after display.
    private fun AdNetworkHandler.events() = with(n) { events() }

    // setup takes the activity through create, start and resume, so it is the visible activity
    // when a handler looks for one.
    private fun <T : Activity> shown(type: Class<T>) = Robolectric.buildActivity(type).setup().get()

    // The interstitial handler gets this web view from the ad itself on load.
    class MintegralHandler(val webView: WebView) : MBInterstitialVideoHandler()
    // Its webView is set later so the rewarded handler finds it through the shown activity
    // instead.
    class MintegralPlayer : MBRewardVideoActivity() {
        var webView: WebView? = null
    }

    @Test
    fun mintegralAdsAreFoundAndFollowedOnDisplay() {
        AppHarbr.initialize(context, null)
        val bid = MBBidInterstitialVideoHandler()
        // Under MESON the bid handler is still found inside two Box levels.
        assertSame(bid, holder(MESON, Box(Box(bid)), MINTEGRAL, INTERSTITIAL).getAdObject())
        val custom = MBridgeCustomAdapterInterstitialVideoNative()
        assertSame(custom, holder(GAM, Box(custom), MINTEGRAL, INTERSTITIAL).getAdObject())
        val webView = WebView(context)
        val ad = MintegralHandler(webView)
        val interstitial = handler(MAX, Box(ad), MINTEGRAL, INTERSTITIAL) as MintegralRewardInterstitial
        // Loading alone is enough for the ad's own web view to be collected.
        interstitial.onAdLoaded(ad)
        assertEquals(listOf(webView), interstitial.webViewHandler.getWebViews())
        // The player is shown before display so the handler's lookup finds it.
        val player = shown(MintegralPlayer::class.java)
        val events = interstitial.events()
        interstitial.onAdDisplayed(ad)
        // Order here is displayed, player data ready, then activity displayed, both of the last
        // two carrying the player activity.
        assertEquals(listOf(ON_AD_DISPLAYED to ad, ON_AD_PLAYER_DATA_READY to player, ON_AD_ACTIVITY_DISPLAYED to player), events)

        val rewardedAd = MBBidRewardVideoHandler()
        val rewarded = handler(MAX, Box(rewardedAd), MINTEGRAL, REWARDED) as MintegralRewardedAdapter
        // The rewarded handler's bidding holder is a BaseAdView wrapping the original ad.
        assertSame(rewardedAd, (rewarded.biddingHolder as BaseAdView).adViewObject)
        // This web view is reachable only from the activity, so the rewarded list below proves the
        // lookup goes through the shown player.
        player.webView = webView
        val rewardedEvents = rewarded.events()
        rewarded.onAdDisplayed(rewardedAd)
        idle(1000)
        assertEquals(listOf(ON_AD_DISPLAYED to rewardedAd, ON_AD_PLAYER_DATA_READY to player, ON_AD_ACTIVITY_DISPLAYED to player), rewardedEvents)
        assertEquals(listOf(webView), rewarded.webViewHandler.getWebViews())
    }

    class TargetBanner(context: Context) : MyTargetView(context) {
        val webView = WebView(context)
    }
    // Records each callback as a word, so forwarding and its order are checked together.
    class Publisher : MyTargetView.MyTargetViewListener {
        val heard = mutableListOf<String>()
        override fun onLoad(myTargetView: MyTargetView) { heard += "load" }
        override fun onNoAd(error: IAdLoadingError, myTargetView: MyTargetView) { heard += "noAd" }
        override fun onShow(myTargetView: MyTargetView) { heard += "show" }
        override fun onClick(myTargetView: MyTargetView) { heard += "click" }
    }

    @Test
    fun myTargetBannerAdapterHandlesTheLoadAndForwardsTheViewsEvents() {
        val banner = TargetBanner(context)
        val publisher = Publisher()
        // The publisher's listener is set before the adapter is built.
        banner.listener = publisher
        val adapter = MyTargetBannerAdapter(MediationParams(adObject = banner))
        // Read back after construction, the banner's listener is the adapter's own, and calls on
        // it must reach the publisher.
        val internal = banner.listener
        internal.onLoad(banner)
        // Forwarding of the load may not be immediate: this waits up to 500 × 10 ms, idling each
        // pass, until the publisher has heard something.
        repeat(500) { if (publisher.heard.isEmpty()) Thread.sleep(10).also { idle() } }
        val handler = adapter.adNetworkHandler as MyTargetBannerAdNetwork
        assertEquals(listOf(banner.webView), handler.webViewHandler.getWebViews())
        // The format is BANNER even though the params were given only the ad.
        assertEquals(BANNER, handler.getAdNetworkParams().mediatorExtraData.adFormat)
        internal.onShow(banner)
        internal.onClick(banner)
        internal.onNoAd(object : IAdLoadingError {}, banner)
        // All four callbacks reach the publisher in the order they were called, no-ad included.
        assertEquals(listOf("load", "show", "click", "noAd"), publisher.heard)
        // One Box level is unwrapped under each of the three mediators.
        for (mediator in listOf(MAX, ADMOB, GAM)) assertSame(banner, holder(mediator, Box(banner), MYTARGET, BANNER).getAdObject())
    }

    class TargetAd(val json: String) : BaseAd()

    @Test
    fun myTargetInterstitialTakesTheJsonHandlerWhenConfiguredElseTheMraidOne() {
        AppHarbr.initialize(context, null)
        val video = TargetAd("""{"type":"video"}""")
        /**
         * With the configuration's default, a json flag of true, the ADMOB interstitial gets
         * MyTargetInterstitialAdapter2.
         */
        val json = handler(ADMOB, Box(video), MYTARGET, INTERSTITIAL) as MyTargetInterstitialAdapter2
        val activity = shown(Activity::class.java)
        val events = json.events()
        json.onAdDisplayed(video)
        /**
         * Unlike the other handlers in this file, activity displayed comes before player data
         * ready.
         */
        assertEquals(listOf(ON_AD_DISPLAYED to video, ON_AD_ACTIVITY_DISPLAYED to activity, ON_AD_PLAYER_DATA_READY to activity), events)

        /**
         * The section is changed in place in the shared config; the finally block puts true back
         * so other tests keep the default.
         */
        val section = AdConfigManager.getInstance().getSection("MYTARGET")!!.getJSONObject("interstitial").put("json", false)
        try {
            val ad = AdHolderTest.Node(null)
            // With json false the handler is MyTargetInterstitialAdapter3.
            val mraid = handler(MAX, Box(TargetAd("{}")), MYTARGET, INTERSTITIAL) as MyTargetInterstitialAdapter3
            mraid.onAdLoaded(ad)
            // Loading raises one not-verified notice whose second and third fields are the format
            // and AD_VALIDATED_ON_DISPLAY.
            assertEquals(listOf(INTERSTITIAL, AD_VALIDATED_ON_DISPLAY), listener.notVerified.single().drop(1).take(2))
            mraid.onAdDisplayed(ad)
            idle(150)
            val webView = WebView(context)
            // The web view appears only after display and a first idle, and is still found after
            // more idling, so the handler keeps looking after display.
            ad.next = webView
            idle(1000)
            assertEquals(listOf(webView), mraid.webViewHandler.getWebViews())
        } finally {
            section.put("json", true)
        }
    }

    class PlayerActivity : Activity() {
        var player: MediaPlayer? = null
    }

    @Test
    fun myTargetNativeDetailsReadTheAdAndRewardedAdsMuteTheirPlayer() {
        AppHarbr.initialize(context, null)
        val video = TargetAd("""{"type":"video"}""")
        val details = holder(GAM, Box(video), MYTARGET, NATIVE).getNativeAdNetworkDetails()!!
        // The loader is told of the load before its extractor is read, here with a null ad.
        details.networkLoader.onAdLoaded(null)
        // The parsed data equals the ad's json re-serialized.
        assertEquals(JSONObject(video.json).toString(), details.dataParser.parseAd(video, details.networkLoader.getMetaDataExtractor()).toString())
        assertEquals(listOf(MYTARGET, AdInfo2.VIDEO), listOf(details.networkLoader.getAdSdk(), details.networkLoader.getAdType()))

        // Here the ad is passed without a Box.
        val rewarded = holder(MAX, video, MYTARGET, REWARDED).getAdNetworkHandler()!!
        rewarded.onAdLoaded(video)
        val activity = shown(PlayerActivity::class.java)
        // ShadowMediaPlayer needs media info for the source before prepare, here 3000 ms long, so
        // the player can reach the started state.
        activity.player = MediaPlayer().apply {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.test/v.mp4"), ShadowMediaPlayer.MediaInfo(3000, 0))
            setDataSource("https://cdn.test/v.mp4")
            prepare()
            start()
        }
        rewarded.onAdDisplayed(video)
        idle(1000)
        // A left volume of 0 shows the handler muted the player it found in the shown activity.
        assertEquals(0f, shadowOf(activity.player).leftVolume)
    }

    @Test
    fun pangleInterstitialIsFoundUnderItsMediatorsAndTheRewardedWebViewOnShow() {
        AppHarbr.initialize(context, null)
        val ad = PAGInterstitialAd()
        // Under these three mediators the ad is unwrapped from one Box.
        for (mediator in listOf(ADMOB, GAM, MAX)) assertSame(ad, holder(mediator, Box(ad), PANGLE, INTERSTITIAL).getAdObject())
        val box = Box(ad)
        // Under APPODEAL nothing is unwrapped: the Box itself comes back.
        assertSame(box, holder(APPODEAL, box, PANGLE, INTERSTITIAL).getAdObject())

        val webView = WebView(context)
        // The web view sits in the activity's content view, so the rewarded handler must search
        // the shown activity's views to find it.
        val activity = shown(Activity::class.java).also { it.setContentView(FrameLayout(context).apply { addView(webView) }) }
        val rewarded = handler(MAX, ad, PANGLE, REWARDED)
        val events = rewarded.events()
        rewarded.onAdDisplayed(ad)
        assertEquals(listOf(ON_AD_DISPLAYED to ad, ON_AD_ACTIVITY_DISPLAYED to activity, ON_AD_PLAYER_DATA_READY to activity), events)
        assertEquals(listOf(webView), rewarded.webViewHandler.getWebViews())
    }

    class YandexResponse(val ads: String) : AdResponse()

    /** The data the handler's wrapper reads from the Yandex [response] found in the mediator's ad. */
    private fun yandexData(response: AdResponse, format: AdFormat): Pair<Any?, String?> {
        /**
         * The response is wrapped in one Box under GAM, and the wrapper comes from the handler
         * only after onAdLoaded.
         */
        val holder = holder(GAM, Box(response), YANDEX, format)
        val wrapper = (holder.getAdNetworkHandler() as AdapterBaseClass).apply { onAdLoaded(holder.ensureAdObject()) }.biddingHolder!!
        return wrapper.getMetaDataExtractor()!!.getData() to wrapper.getCreativeId(null)
    }

    @Test
    fun yandexAdsReadTheirResponseFromTheConfiguredFieldAndPaths() {
        // For a banner the ads string comes back unchanged as data, and the creative id is empty.
        assertEquals("banner" to "", yandexData(YandexResponse("banner"), BANNER))
        val assets = """[{"name":"call_to_action","value":"Install"},{"name":"body","value":"Fun"},{"name":"image","value":{"value":{"url":"https://img.test"}}}]"""
        // The ad's id becomes the creative id, and the data maps its assets and link below.
        val (data, id) = yandexData(YandexResponse("""{"native":{"ads":[{"id":"c1","link":{"url":"https://land.test"},"assets":$assets}]}}"""), INTERSTITIAL)
        assertEquals("c1", id)
        // call_to_action keeps its name, body becomes description, the nested image url is
        // flattened and link.url becomes landing_page; org.json escapes the slashes.
        assertEquals("""{"call_to_action":"Install","description":"Fun","image":"https:\/\/img.test","landing_page":"https:\/\/land.test"}""", data.toString())
        // The VAST markup is stored Base64 encoded and must come back decoded as the data.
        val vast = Base64.encodeToString("<VAST/>".toByteArray(), Base64.NO_WRAP)
        val video = """{"native":{"ads":[{"id":"v1","assets":[{"name":"video","value":{"raw":{"vast":"$vast"}}}]}]}}"""
        assertEquals("<VAST/>" to "v1", yandexData(YandexResponse(video), REWARDED))
    }
}
