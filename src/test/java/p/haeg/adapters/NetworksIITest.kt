/*
 * Tests handlers for several networks by building holders and handlers through the NetworksTest
 * helpers and signalling load and display. Each test runs with n as receiver, so holder, nest,
 * shown, events and idle come from that instance. The activity and ad classes below expose web
 * views, players and markup the handlers are expected to find. Assertions cover which object a
 * holder unwraps for each mediator, and at what depth, the order of display events, and what ends
 * up in each handler's web view list and wrapper.
 */
package p.haeg.adapters

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import android.webkit.WebView
import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdSdk.ADMOB
import com.appharbr.sdk.engine.AdSdk.BID_MACHINE
import com.appharbr.sdk.engine.AdSdk.FACEBOOK
import com.appharbr.sdk.engine.AdSdk.FYBER
import com.appharbr.sdk.engine.AdSdk.GAM
import com.appharbr.sdk.engine.AdSdk.INMOBI
import com.appharbr.sdk.engine.AdSdk.MAX
import com.appharbr.sdk.engine.AdSdk.MESON
import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.adformat.AdFormat.BANNER
import com.appharbr.sdk.engine.adformat.AdFormat.INTERSTITIAL
import com.appharbr.sdk.engine.adformat.AdFormat.REWARDED
import com.facebook.ads.AudienceNetworkActivity
import com.facebook.ads.RewardedVideoAd
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.inmobi.ads.InMobiInterstitial
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import p.haeg.adapters.AdEventType.ON_AD_ACTIVITY_DISPLAYED
import p.haeg.adapters.AdEventType.ON_AD_DISPLAYED
import p.haeg.adapters.AdEventType.ON_AD_PLAYER_DATA_READY
import p.haeg.adapters.RewardedAdapterFactory.Companion as RewardedAdapters

/** Facebook, Fyber, Google (AdMob, GAM) and InMobi ads, through the helpers of [NetworksTest]. */
@RunWith(RobolectricTestRunner::class)
class NetworksIITest {

    /**
     * Each test runs with(n), making this instance the receiver for its helpers.
     */
    private val n = NetworksTest()

    class FacebookActivity : AudienceNetworkActivity() { var webView: WebView? = null }
    class FyberActivity : InneractiveFullscreenAdActivity() { var webView: WebView? = null }
    /**
     * The adm markup here is what the Fyber banner wrapper returns as metadata.
     */
    class FyberSpot(val adm: String) : InneractiveAdSpot()
    class FyberBanner(view: View, val spot: InneractiveAdSpot) : FrameLayout(view.context) { init { addView(view) } }
    /**
     * The handler finds its web view through content and reads its title from json.
     */
    class RewardedInterstitial(val json: String, val content: Any)

    @Test
    fun facebookInterstitialUnderMaxIsFollowedIntoItsActivityAndRewardedComesOutOfMeson() = with(n) {
        AppHarbr.initialize(context, null)
        val interstitial = com.facebook.ads.InterstitialAd()
        /**
         * The expected ad is reached under MAX through three levels of nest.
         */
        val holder = holder(MAX, nest(interstitial, 3), FACEBOOK, INTERSTITIAL)
        assertSame(interstitial, holder.getAdObject())
        val handler = holder.getAdNetworkHandler() as FacebookInterstitialAdapter
        val events = handler.events()
        val webView = WebView(context)
        val activity = shown(FacebookActivity::class.java, FrameLayout(context)).also { it.webView = webView }
        handler.onAdDisplayed(interstitial)
        idle(200)
        /**
         * For this handler, player data ready carries the main looper rather than a player view.
         */
        assertEquals(listOf(ON_AD_DISPLAYED to interstitial, ON_AD_PLAYER_DATA_READY to Looper.getMainLooper(), ON_AD_ACTIVITY_DISPLAYED to activity), events)
        assertSame(activity, (handler.biddingHolder as BaseAdView).activity)
        assertEquals(listOf(webView), handler.webViewHandler.getWebViews())
        /**
         * Its player muter is an AudioTrackPlayer with a dynamic poller already created.
         */
        assertNotNull((handler.adConfigWrapper.adNetworkDetails.playerMuter as AudioTrackPlayer).dynamicPoller)
        /**
         * The web view's jsonMD value is read from interstitial.wv.jsonMD.
         */
        assertEquals(2, InterstitialConfig(JSONObject("""{"interstitial": {"wv": {"jsonMD": 2}}}""")).webViewConfig.jsonMD)

        val rewarded = RewardedVideoAd()
        assertSame(rewarded, holder(MESON, nest(rewarded, 3), FACEBOOK, REWARDED).getAdObject())
    }

    @Test
    fun fyberAdsFindTheirPlayerAndWebViews() = with(n) {
        AppHarbr.initialize(context, null)
        val video = VideoView(context)
        val webView = WebView(context)
        val activity = shown(FyberActivity::class.java, video).also { it.webView = webView }
        // A plain object is enough, because the handler finds its activity, player and web view
        // without reading the ad.
        val ad = Any()
        val interstitial = holder(MAX, ad, FYBER, INTERSTITIAL).getAdNetworkHandler() as FyberInterstitialHandler
        val events = interstitial.events()
        interstitial.onAdDisplayed(ad)
        idle(200)
        // Player data ready carries the VideoView shown as the activity's content.
        assertEquals(listOf(ON_AD_DISPLAYED to ad, ON_AD_ACTIVITY_DISPLAYED to activity, ON_AD_PLAYER_DATA_READY to video), events)
        assertSame(activity, (interstitial.biddingHolder as BaseAdView).activity)
        assertEquals(listOf(webView), interstitial.webViewHandler.getWebViews())

        val spot = FyberSpot("<VAST/>")
        val bannerWebView = WebView(context)
        val bannerAd = FyberBanner(bannerWebView, spot)
        val banner = holder(ADMOB, bannerAd, FYBER, BANNER).getAdNetworkHandler() as FyberBannerHandler
        // Load then display; the wrapper exposes the banner's spot and returns its adm as
        // metadata.
        banner.onAdLoaded(bannerAd)
        banner.onAdDisplayed(bannerAd)
        val wrapper = banner.biddingHolder as FyberBannerAdapter
        assertSame(spot, wrapper.spot)
        assertEquals("<VAST/>", wrapper.getMetaDataExtractor()?.getData())
        assertEquals(listOf(bannerWebView), banner.webViewHandler.getWebViews())
    }

    @Test
    fun googleAdsComeOutOfMaxToTheirConfiguredDepthAndOutOfMesonToThree() = with(n) {
        val interstitial = InterstitialAd()
        assertSame(interstitial, holder(MAX, nest(interstitial, 3), GAM, INTERSTITIAL).getAdObject())
        val rewarded = RewardedAd()
        for (network in listOf(GAM, ADMOB)) {
            // Under MAX, three levels of nesting are unwrapped for both GAM and ADMOB.
            assertSame(rewarded, holder(MAX, nest(rewarded, 3), network, REWARDED).getAdObject())
            assertSame(rewarded, holder(MESON, nest(rewarded, 3), network, REWARDED).getAdObject())
            // Under MESON, three levels are unwrapped but four give null.
            assertNull(holder(MESON, nest(rewarded, 4), network, REWARDED).getAdObject())
            val asGiven = Box(rewarded)
            // Under ADMOB the Box itself comes back, with nothing unwrapped.
            assertSame(asGiven, holder(ADMOB, asGiven, network, REWARDED).getAdObject())
        }
        val bidMachine = Any()
        // Under MAX the ad is found inside a Box holding a NetworksTest.Wrapper.
        assertSame(bidMachine, holder(MAX, Box(NetworksTest.Wrapper(bidMachine)), BID_MACHINE, REWARDED).getAdObject())
    }

    @Test
    fun rewardedInterstitialsOfAdMobAndGamGetTheAdapterThatLoadsSearchesAndPolls() = with(n) {
        AppHarbr.initialize(context, null)
        // A missing callback throws, and so does MAX as the sdk even with a callback.
        assertThrows(MediationException::class.java) { RewardedAdapters.createAdapter(MediationParams().apply { sdk = ADMOB }) }
        assertThrows(MediationException::class.java) { RewardedAdapters.createAdapter(MediationParams().apply { sdk = MAX; callback = Any() }) }
        val admob = MediationParams().apply { sdk = ADMOB; callback = Any() }
        RewardedAdapters.createAdapter(admob)
        // createAdapter writes the chosen ad type back into the params.
        assertEquals(RewardedAdType.ADMOB_REWARDED_INTERSTITIAL_AD, admob.adType)

        val webView = WebView(context)
        // Its json title matches the gambling rule, and its content holds the web view the handler
        // must find.
        val ad = RewardedInterstitial("""{"title": "Casino night"}""", Box(webView))
        val adapter = RewardedAdapters.createAdapter(MediationParams(ad).apply { sdk = GAM; callback = Any() }) as RewardedInterstitialAdAdapter
        val result = adapter.loadAd()
        // The gambling title is reported, not blocked, so the ad still verifies.
        assertEquals(AdStateResult.VERIFIED to setOf(AdBlockReason.GAMBLING), result.adState to result.blockReasons)
        val handler = adapter.adNetworkHandler
        assertEquals(listOf(webView), handler.webViewHandler.getWebViews())
        val events = handler.events()
        val player = StyledPlayerView(context)
        val activity = shown(AdActivity::class.java, player)
        // The adapter's onAdEvent is what starts the display events here.
        adapter.onAdEvent(ad)
        idle(300)
        // Order: displayed, then activity displayed, then player data ready with the
        // StyledPlayerView.
        assertEquals(listOf(ON_AD_DISPLAYED to ad, ON_AD_ACTIVITY_DISPLAYED to activity, ON_AD_PLAYER_DATA_READY to player), events)
        assertSame(activity, (handler.biddingHolder as BaseAdView).activity)
    }

    @Test
    fun inMobiInterstitialComesOutOfMeson() = with(n) {
        val inMobi = InMobiInterstitial()
        // Under MESON three levels of nesting are unwrapped.
        assertSame(inMobi, holder(MESON, nest(inMobi, 3), INMOBI, INTERSTITIAL).getAdObject())
        val asGiven = Box(inMobi)
        // Under MAX the INMOBI ad comes back as given, still in its Box.
        assertSame(asGiven, holder(MAX, asGiven, INMOBI, INTERSTITIAL).getAdObject())
    }
}
