/*
 * Checks, under Robolectric, how ad holders and mediation adapters pull the real ad object out of
 * mediator wrappers for each network, mediator and format, and what happens on the display side
 * afterwards. The holder helper builds AdNetworkParams and asks AdNetworkFactory2 for a holder.
 * verifyAd and notifyAdDisplayed drive the mediation adapters as an app would. Every holder and
 * adapter reports to one RecordingListener, so its notVerified list grows during a test, and
 * assertions read either its single entry or its last one. Display events are caught by
 * registering on the handler's bus before the display call, and idle() then runs the delayed
 * searches queued on the main looper.
 */
package p.haeg.adapters

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.VideoView
import android.opengl.GLSurfaceView
import android.webkit.WebView
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AdSdk.ADMOB
import com.appharbr.sdk.engine.AdSdk.APPLOVIN
import com.appharbr.sdk.engine.AdSdk.APPODEAL
import com.appharbr.sdk.engine.AdSdk.BID_MACHINE
import com.appharbr.sdk.engine.AdSdk.BIGO_ADS
import com.appharbr.sdk.engine.AdSdk.CHARTBOOST
import com.appharbr.sdk.engine.AdSdk.GAM
import com.appharbr.sdk.engine.AdSdk.MAX
import com.appharbr.sdk.engine.AppHarbr
import p.haeg.adapters.AdEventType.ON_AD_ACTIVITY_DISPLAYED
import p.haeg.adapters.AdEventType.ON_AD_DISPLAYED
import p.haeg.adapters.AdEventType.ON_AD_PLAYER_DATA_READY
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.adformat.AdFormat.BANNER
import com.appharbr.sdk.engine.adformat.AdFormat.INTERSTITIAL
import com.appharbr.sdk.engine.adformat.AdFormat.REWARDED
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.sdk.AppLovinSdk
import com.chartboost.sdk.ads.Banner
import com.chartboost.sdk.view.CBImpressionActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.ads.mediation.applovin.AppLovinMediationAdapter
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.RewardVideoAd
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NetworksTest {

    /**
     * A getter, so each use asks Robolectric for the current test application instead of keeping
     * one from construction.
     */
    internal val context get() = RuntimeEnvironment.getApplication()
    /**
     * Shared by every holder built through holder() and passed to verifyAd, so not-verified
     * reports from all of them land in one list in call order.
     */
    internal val listener = RecordingListener()

    /**
     * Passes the ad both inside MediatorExtraData and as the ad argument, and tags the extra data
     * with the network, since the factory chooses by mediator, network and format together.
     * adapterName is set after construction and stays null unless given. The !! makes a
     * combination with no holder fail the test with a NullPointerException instead of returning
     * null.
     */
    internal fun holder(mediator: AdSdk, ad: Any, network: AdSdk, format: AdFormat, adapterName: String? = null) =
        AdNetworkFactory2.createAdHolder(
            AdNetworkParams(
                MediatorExtraData(mediator, ad, format, "unit").apply { adNetworkSdk = network }, ad,
                AdEventHandler(ContextHolder.getDispatcher()), null, listener, null,
            ).apply { this.adapterName = adapterName },
        )!!

    /**
     * Wraps the ad in Box depth times, innermost first: nest(x, 3) gives Box(Box(Box(x))), and
     * depth 0 returns x itself.
     */
    internal fun nest(ad: Any, depth: Int): Any = (1..depth).fold(ad) { inner, _ -> Box(inner) }

    /** The display-side events the handler's bus sees, in order. */
    internal fun AdNetworkHandler.events() = mutableListOf<Pair<AdEventType, Any?>>().also { seen ->
        val types = listOf(ON_AD_DISPLAYED, ON_AD_ACTIVITY_DISPLAYED, ON_AD_PLAYER_DATA_READY)
        // One registration per display-side type, each appending the type and its payload, so the
        // returned list records the order events arrive in. It only sees events sent after this
        // call, so tests call it before the display. The !! needs the handler to hold its params.
        getAdNetworkParams()!!.eventHandler.register(types.map { type -> EventRegistration<Any?>(type) { seen += type to it } })
    }

    /**
     * The unchecked cast lets the tests pass any object as the ad to verifyAd and
     * notifyAdDisplayed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rewardedMediation() = AppodealRewardedAdapter(MediationParams()) as MediationAdapter<Any>

    /** A resumed activity of [type] that shows [content]. */
    internal fun <T : Activity> shown(type: Class<T>, content: android.view.View): T =
        Robolectric.buildActivity(type).setup().get().also { it.setContentView(content) }

    /**
     * Holds an ad in one field, so a holder has to look through it to reach the BidMachine ad.
     */
    class Wrapper(val ad: Any)
    /**
     * Either field may be null; the rewarded case passes both as null and still expects the
     * activity shown earlier to be found.
     */
    class ChartboostAd(val activity: Activity?, val webView: WebView?)
    /**
     * Ties an ExoPlayer to a view, so a view search that finds this surface also gives the muter a
     * player.
     */
    class PlayerSurface(context: Context, val player: ExoPlayer) : SurfaceView(context)
    class BidMachineAd(val view: WebView)
    /**
     * A Bigo banner that carries a web view, so the banner adapter can find it once loaded.
     */
    class BigoBanner(val view: WebView) : BannerAd()
    /**
     * Puts the banner inside a CustomEventAdapter, the shape the AdMob path is expected to open.
     */
    class BigoCustomEvent(val banner: BannerAd) : CustomEventAdapter()

    @Test
    fun appLovinHoldersFindTheMediationAdapterTheSdkOrTheBanner() {
        /**
         * Initialised before any holder is built; the AppLovin-network holders are expected to
         * return AppLovinSdk.getInstance(context).
         */
        AppHarbr.initialize(context, null)
        val adapter = AppLovinMediationAdapter()
        /**
         * Seven Box layers deep, to show the AdMob holder digs through many wrappers when it looks
         * for the adapter.
         */
        val admobAd = nest(adapter, 7)
        val adapterName = AppLovinMediationAdapter::class.java.name
        /**
         * Under ADMOB, an adapterName equal to the AppLovin mediation adapter's class name makes
         * the holder return the adapter itself.
         */
        assertSame(adapter, holder(ADMOB, admobAd, APPLOVIN, INTERSTITIAL, adapterName).getAdObject())
        /**
         * The same ad without an adapter name gives the SDK instance instead.
         */
        assertSame(AppLovinSdk.getInstance(context), holder(ADMOB, admobAd, APPLOVIN, INTERSTITIAL).getAdObject())
        /**
         * Under MAX, the adapter name changes nothing and the nested wrapper comes back untouched.
         */
        assertSame(admobAd, holder(MAX, admobAd, APPLOVIN, INTERSTITIAL, adapterName).getAdObject())
        /**
         * Under GAM, an unrelated adapter name on a rewarded ad also falls back to the SDK
         * instance.
         */
        assertSame(AppLovinSdk.getInstance(context), holder(GAM, admobAd, APPLOVIN, REWARDED, "other").getAdObject())

        val banner = AppLovinAdView()
        /**
         * A MAX banner is unwrapped through three Box layers down to the AppLovinAdView.
         */
        assertSame(banner, holder(MAX, nest(banner, 3), APPLOVIN, BANNER).getAdObject())
        val admobBanner = Box(banner)
        /**
         * Under ADMOB, a banner is returned as given, one Box and all, not unwrapped.
         */
        assertSame(admobBanner, holder(ADMOB, admobBanner, APPLOVIN, BANNER).getAdObject())
    }

    @Test
    fun appLovinRewardedIsReportedOnLoadAndFollowedOnDisplay() {
        AppHarbr.initialize(context, null)
        val webView = WebView(context)
        val ad = Box(Box(webView))
        val appodeal = rewardedMediation()
        // Verifying an AppLovin rewarded ad does not settle it at load: the listener gets one
        // entry with the ad, REWARDED, AD_VALIDATED_ON_DISPLAY, the network id and its name.
        appodeal.verifyAd(ad, null, APPLOVIN, "unit", null, null, null, null, listener)
        assertEquals(listOf(listOf(ad, REWARDED, AD_VALIDATED_ON_DISPLAY, APPLOVIN.id, "APPLOVIN")), listener.notVerified)
        // The mediation adapter picks the AppLovin rewarded handler for this network and format.
        val handler = appodeal.adNetworkHandler as AppLovinRewardedAdapter
        val events = handler.events()
        val video = VideoView(context)
        // The fullscreen activity is already resumed with a VideoView before the display is
        // notified, so the handler can find both.
        val activity = shown(AppLovinFullscreenActivity::class.java, video)
        appodeal.notifyAdDisplayed(ad, null, APPLOVIN, "unit", null, null, null, null, null)
        // Gives the delayed searches one second of main-looper time to find the web view, player
        // and activity.
        idle(1000)
        assertEquals(listOf(webView), handler.webViewHandler.getWebViews())
        // For AppLovin the player event comes before the activity event, and the player payload is
        // the VideoView itself.
        assertEquals(listOf(ON_AD_DISPLAYED to ad, ON_AD_PLAYER_DATA_READY to video, ON_AD_ACTIVITY_DISPLAYED to activity), events)
        // The bidding holder keeps the activity it found, so later work can reach the ad's screen
        // through it.
        assertSame(activity, (handler.biddingHolder as BaseAdView).activity)
    }

    @Test
    fun chartboostFullscreenAdsFindTheirActivityAndMuteTheirPlayer() {
        AppHarbr.initialize(context, null)
        // not started yet: muted, and reported (when ready) by no abnormal-ad report that outlives the test
        val player = FakeExoPlayer(playing = false, volume = 1f)
        // The surface carries the player, so finding the surface in the Chartboost activity also
        // finds the player to mute.
        val surface = PlayerSurface(context, player.player)
        val activity = shown(CBImpressionActivity::class.java, surface)
        val webView = WebView(context)
        val interstitialAd = ChartboostAd(activity, webView)
        val interstitialHolder = holder(MAX, interstitialAd, CHARTBOOST, INTERSTITIAL)
        val interstitial = interstitialHolder.getAdNetworkHandler() as ChartboostInterstitialAdapter
        val events = interstitial.events()
        // onAdLoaded comes first with the holder's ad object, as a load would; onAdDisplayed then
        // uses the ad itself.
        interstitial.onAdLoaded(interstitialHolder.ensureAdObject())
        interstitial.onAdDisplayed(interstitialAd)
        idle(1000)
        // For Chartboost the activity event comes before the player event, the other way round
        // from the AppLovin case.
        assertEquals(listOf(ON_AD_DISPLAYED to interstitialAd, ON_AD_ACTIVITY_DISPLAYED to activity, ON_AD_PLAYER_DATA_READY to surface), events)
        assertEquals(listOf(webView), interstitial.webViewHandler.getWebViews())
        // Volume 1 becomes 0 after display even though the player has not started.
        assertEquals(0f, player.volume)
        // Only the first three fields are compared, so the network fields at the end of the entry
        // do not matter here.
        assertEquals(listOf(interstitialAd, INTERSTITIAL, AD_VALIDATED_ON_DISPLAY), listener.notVerified.single().take(3))

        // This ad holds no activity and no web view, so the activity must come from the one still
        // shown from the interstitial part.
        val rewardedAd = ChartboostAd(null, null)
        val appodeal = rewardedMediation()
        appodeal.verifyAd(rewardedAd, null, CHARTBOOST, "unit", null, null, null, null, listener)
        idle(2000)
        // The list already holds the interstitial's entry, so the rewarded report is read from the
        // end.
        assertEquals(listOf(rewardedAd, REWARDED, AD_VALIDATED_ON_DISPLAY), listener.notVerified.last().take(3))
        // Registered on the handler that verifyAd created, before the display call.
        val rewardedEvents = appodeal.adNetworkHandler!!.events()
        appodeal.notifyAdDisplayed(rewardedAd, null, CHARTBOOST, "unit", null, null, null, null, null)
        // Asserted without idling: with the activity already on screen, all three events come
        // during notifyAdDisplayed.
        assertEquals(listOf(ON_AD_DISPLAYED to rewardedAd, ON_AD_ACTIVITY_DISPLAYED to activity, ON_AD_PLAYER_DATA_READY to surface), rewardedEvents)
    }

    @Test
    fun interstitialsComeOutOfTheirMediatorsWrappers() {
        val admob = InterstitialAd()
        // An AdMob interstitial under MAX is unwrapped through three Box layers.
        assertSame(admob, holder(MAX, nest(admob, 3), ADMOB, INTERSTITIAL).getAdObject())
        val bidMachine = Any()
        // Under GAM the BidMachine ad is reached through a Box and then the Wrapper's ad field.
        assertSame(bidMachine, holder(GAM, Box(Wrapper(bidMachine)), BID_MACHINE, INTERSTITIAL).getAdObject())
        val wrapper = Wrapper(bidMachine)
        // Under APPODEAL the Wrapper is returned as given.
        assertSame(wrapper, holder(APPODEAL, wrapper, BID_MACHINE, INTERSTITIAL).getAdObject())
    }

    @Test
    fun bannersAreWrappedAndTheirWebViewFoundOnLoad() {
        val webView = WebView(context)
        @Suppress("UNCHECKED_CAST")
        val xMediator = XMediatorAdapter(MediationParams()) as MediationAdapter<Any>
        val bidMachineAd = BidMachineAd(webView)
        // Verifying a BidMachine banner creates its handler and starts the web view search.
        xMediator.verifyAd(bidMachineAd, null, BID_MACHINE, "unit", null, null, null, null, listener)
        val bidMachine = xMediator.adNetworkHandler as BidMachineBannerAdapter
        // The handler wraps the ad in a BidMachineAdWrapper whose adViewObject is the ad itself,
        // and the web view is found with no idling.
        assertSame(bidMachineAd, (bidMachine.biddingHolder as BidMachineAdWrapper).adViewObject)
        assertEquals(listOf(webView), bidMachine.webViewHandler.getWebViews())

        val banner = BigoBanner(webView)
        // Under ADMOB the Bigo banner sits inside a BigoCustomEvent inside a Box.
        val bigoHolder = holder(ADMOB, Box(BigoCustomEvent(banner)), BIGO_ADS, BANNER)
        val bigo = bigoHolder.getAdNetworkHandler() as BigoBannerAdapter
        // biddingHolder and the web view list are only checked after onAdLoaded, which is where
        // the banner and its web view are expected to be picked up.
        bigo.onAdLoaded(bigoHolder.ensureAdObject())
        assertSame(banner, (bigo.biddingHolder as MediatedAdWrapper).adViewObject)
        assertEquals(listOf(webView), bigo.webViewHandler.getWebViews())
        // The same Box(banner) gives null under GAM but the banner under MAX, so the Box
        // unwrapping for Bigo banners depends on the mediator.
        assertNull(holder(GAM, Box(banner), BIGO_ADS, BANNER).getAdObject())
        assertSame(banner, holder(MAX, Box(banner), BIGO_ADS, BANNER).getAdObject())

        val interstitial = sg.bigo.ads.api.InterstitialAd()
        // Bigo interstitial and rewarded ads come out of one Box under GAM and MAX respectively.
        assertSame(interstitial, holder(GAM, Box(interstitial), BIGO_ADS, INTERSTITIAL).getAdObject())
        val rewarded = RewardVideoAd()
        assertSame(rewarded, holder(MAX, Box(rewarded), BIGO_ADS, REWARDED).getAdObject())
        // Under APPODEAL the object is returned as given, even a banner passed with the REWARDED
        // format.
        assertSame(banner, holder(APPODEAL, banner, BIGO_ADS, REWARDED).getAdObject())
    }

    @Test
    fun chartboostBannersUnderAdMobAndGam() {
        val banner = Banner()
        // A Chartboost banner under ADMOB is unwrapped through three Box layers.
        assertSame(banner, holder(ADMOB, nest(banner, 3), CHARTBOOST, BANNER).getAdObject())
        val view = FrameLayout(context)
        // Under GAM one Box layer is opened and its FrameLayout returned, with no check that it is
        // a Chartboost type.
        assertSame(view, holder(GAM, Box(view), CHARTBOOST, BANNER).getAdObject())
    }

    @Test
    fun viewsAreFoundBreadthFirstByClassSuperclassOrPackage() {
        val root = FrameLayout(context)
        val inner = LinearLayout(context)
        val video = VideoView(context)
        val surface = GLSurfaceView(context)
        inner.addView(video)
        // The tree is root, then inner and surface at depth 1, then video at depth 2 under inner.
        root.addView(inner)
        root.addView(surface)
        // Each key may be a full class name or a package prefix.
        fun find(vararg keys: String) = ViewFinder.findViewByClassNames(root, arrayOf(*keys))
        // Breadth first: the GLSurfaceView at depth 1 matches the SurfaceView key through its
        // superclass before the VideoView at depth 2 is reached, even though the VideoView key
        // comes first.
        assertSame(surface, find("android.widget.VideoView", "android.view.SurfaceView"))
        assertSame(video, find("android.widget.VideoView"))
        // The package name alone is enough to match the GLSurfaceView.
        assertSame(surface, find("android.opengl"))
        // Names that are only a prefix of a class name, or a different class, match nothing, so
        // the search gives null.
        assertNull(find("android.view.Surface", "android.widget.Video"))
        val webView = WebView(context)
        inner.addView(webView)
        // A WebView added at depth 2 is still found from the root.
        assertSame(webView, WebViewFinder.findWebView(root))
    }

    @Test
    fun webViewSearchRetriesUntilTheWebViewTurnsUp() {
        // A node whose next link is still empty, so the first searches find no web view.
        val ad = AdHolderTest.Node(null)
        val handler = WebViewHandler()
        val found = mutableListOf<WebView?>()
        // The callback only appends to found, so the list shows how many times and with what the
        // search reported.
        WebViewSearcher().search(
            WebViewRequest(AdNetworkParams.create().coroutineScope, AdObjectType.UNCACHEABLE, ad, 1, handler, javaClass, "test") { found += it },
        )
        val looper = shadowOf(Looper.getMainLooper())
        // After 150 ms with no web view nothing has been reported, null included: the search keeps
        // trying rather than giving up.
        looper.idleFor(Duration.ofMillis(150))
        assertEquals(emptyList<WebView?>(), found)
        val webView = WebView(context)
        // The web view turns up only now, after the first attempts have failed.
        ad.next = webView
        looper.idleFor(Duration.ofSeconds(1))
        // Within a second of main-looper time it is reported exactly once and also kept by the
        // WebViewHandler.
        assertEquals(listOf(webView), found)
        assertEquals(listOf(webView), handler.getWebViews())
    }

    @Test
    fun depthsByMediatorFallBackToTheDefault() {
        // MAX has its own depth, and md is the value for every mediator without a key.
        val config = ActualMdConfig(JSONObject("""{"MAX": 5, "md": 2}"""))
        assertEquals(5, config.getActualMd(MAX, REWARDED))
        // ADMOB has no key and falls back to md, 2.
        assertEquals(2, config.getActualMd(ADMOB, REWARDED))
        // With no JSON there is no default either, so the result is null.
        assertNull(ActualMdConfig(null).getActualMd(MAX, REWARDED))
    }
}
