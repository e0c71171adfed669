/*
 * Loads native ads from several networks through their adapters and checks what a publisher
 * listener receives, using Robolectric. Every adapter is built by params with the one Publisher as
 * listener, so each loaded report and block result lands in the same two lists. Counts checked
 * later in a test therefore depend on every earlier load in that same test. The verify extension
 * ties one loadAd call to its expected state, reasons and whether the loaded list grew by exactly
 * one. The last test checks the JSON each extractor builds from a native ad, and that parseAd
 * hands back the metadata extractor's data object itself.
 */
package p.haeg.adapters

import android.net.Uri
import android.os.Looper
import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdBlockReason.ADULT_CONTENT
import com.appharbr.sdk.engine.AdBlockReason.GAMBLING
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import com.applovin.mediation.MaxAd
import com.bytedance2.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance2.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance2.sdk.openadsdk.api.nativeAd.PAGNativeAdData.PAGNativeMediaType
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.mbridge.msdk.foundation.entity.CampaignEx
import io.bidmachine.ImageData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.NativeImage
import org.prebid.mobile.PrebidNativeAd
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeVerificationTest {

    /** What the publisher's listener hears: the SDKs of loaded ads, the (blocked, reported) reasons. */
    class Publisher : AHListener {
        /**
         * SDK of each ad reported loaded, in call order; tests compare the whole list, so one
         * missing or extra report fails them.
         */
        val loaded = mutableListOf<AdSdk>()
        /**
         * One pair per onAdBlockResults call, first the reasons that blocked the ad and second
         * those only reported; for example "XXX videos" gives (ADULT_CONTENT, empty) and "Casino
         * nights" gives (empty, GAMBLING).
         */
        val blockResults = mutableListOf<Pair<Set<AdBlockReason>, Set<AdBlockReason>>>()

        override fun onAdLoaded(adObject: Any?, adFormat: AdFormat, adSdk: AdSdk) {
            loaded += adSdk
        }

        override fun onAdBlockResults(
            adObject: Any?, adFormat: AdFormat, adSdk: AdSdk, adId: String?, adUnitId: String?,
            blockReasons: Set<AdBlockReason>, reportReasons: Set<AdBlockReason>,
        ) {
            blockResults += blockReasons to reportReasons
        }
    }

    /**
     * JUnit 4 makes a new test-class instance for each test method, so both lists start empty in
     * every test.
     */
    private val publisher = Publisher()

    /**
     * Every adapter here is NATIVE and reports to this test's publisher; the last two arguments
     * are the same for all of them.
     */
    private fun params(ad: Any) = MediationParams(ad, AdFormat.NATIVE, publisher, null, "session")

    private fun facebook(headline: String) =
        FacebookNativeBannerHandler(params(NativeBannerAd("placement", "fb-1", headline, "Fresh beans", "Roastery", "Order")))

    private fun mintegral(title: String) =
        MintegralNativeAdVerifier(params(CampaignEx("unit", "mb-1", title, "A puzzle game", "Play", "icon.png", "image.png")))

    /**
     * Only the title, media type and response vary between Pangle ads; the default response holds
     * nothing but tag_id, so it adds no reasons of its own.
     */
    private fun pangle(title: String, mediaType: PAGNativeMediaType, response: Map<String, Any?> = mapOf("tag_id" to "tag")) =
        PangleNativeExtractor(params(PAGNativeAd(PAGNativeAdData(title, "Build a city", "Play", mediaType), response)))

    /** Loads the ad, checks its state and reasons, and whether it was reported loaded. */
    private fun <T> AbstractAdAdapter<T>.verify(state: AdStateResult, loaded: Boolean, vararg reasons: AdBlockReason) {
        // Counting before the load keeps the check right however many ads this test already
        // loaded; reasons are compared as a set, so order and duplicates don't matter and no
        // varargs means no reasons at all.
        val before = publisher.loaded.size
        val result = loadAd()
        assertEquals(state, result.adState)
        assertEquals(reasons.toSet(), result.blockReasons)
        assertEquals(if (loaded) before + 1 else before, publisher.loaded.size)
    }

    @Test
    fun nativeAdsOfEachNetworkAreVerifiedBlockedOrReported() {
        // Each factory takes the headline, so the same three headlines run through four adapters;
        // the two Pangle entries differ only in media type.
        val adapters = listOf<(String) -> AbstractAdAdapter<*>>(
            ::facebook, ::mintegral, { pangle(it, PAGNativeMediaType.PAGNativeMediaTypeVideo) },
            { pangle(it, PAGNativeMediaType.PAGNativeMediaTypeImage) },
        )
        val formats = mutableListOf<AdFormatType?>()
        for (adapter in adapters) {
            val clean = adapter("City builder").apply { verify(AdStateResult.VERIFIED, true) }
            // Only the Pangle loaders are PangleBannerAdWrapper, so the first two entries are
            // null; video media gives NATIVE_VAST and image media gives NATIVE_AD.
            formats += (clean.networkLoader as? PangleBannerAdWrapper)?.getAdFormatType()
            // An adult headline blocks the ad and stops its loaded report.
            adapter("XXX videos").verify(AdStateResult.BLOCKED, false, ADULT_CONTENT)
            // A gambling headline still verifies and loads, yet GAMBLING comes back in
            // blockReasons: it is reported, not blocked.
            adapter("Casino nights").verify(AdStateResult.VERIFIED, true, GAMBLING)
        }
        assertEquals(listOf(null, null, AdFormatType.NATIVE_VAST, AdFormatType.NATIVE_AD), formats)
        val sdks = listOf(AdSdk.FACEBOOK, AdSdk.MINTEGRAL, AdSdk.PANGLE, AdSdk.PANGLE)
        // Two loads reach the publisher per adapter (clean and gambling), so each SDK appears
        // twice and the list holds 4 × 2 = 8 entries.
        assertEquals(sdks.flatMap { listOf(it, it) }, publisher.loaded)
        val perNetwork = listOf(setOf(ADULT_CONTENT) to emptySet(), emptySet<AdBlockReason>() to setOf(GAMBLING))
        // Clean ads produce no block result, so each adapter adds its blocked pair and then its
        // reported pair, giving eight pairs in this order.
        assertEquals(List(4) { perNetwork }.flatten(), publisher.blockResults)

        // A MAX native ad gets its parser and loader from its native holder: none without in-app bidding.
        val maxAd = object : MaxAd {
            override val adUnitId = "max-unit"
            override val creativeId = "cr"
            override val networkName = "Unknown network"
        }
        assertEquals(AdStateResult.UNKNOWN, MaxNativeAdAdapter(params(maxAd)).loadAd().adState)
        // The count stays at the eight loads above, so an UNKNOWN MAX ad is never reported loaded.
        assertEquals(8, publisher.loaded.size)
    }

    @Test
    fun aFailedVerificationIsUnknownAndALoadLeavesNoStateBehind() {
        // With null ad data there is nothing to verify: the state is UNKNOWN and the publisher
        // hears neither a load nor a block result.
        val noData = PangleNativeExtractor(params(PAGNativeAd(null, mapOf("tag_id" to "tag"))))
        assertEquals(AdStateResult.UNKNOWN, noData.loadAd().adState)
        assertTrue(publisher.loaded.isEmpty() && publisher.blockResults.isEmpty())

        val adapter = mintegral("XXX videos")
        adapter.verify(AdStateResult.BLOCKED, false, ADULT_CONTENT)
        // After a blocked load the adapter has cleared its ad object, data and parser.
        assertNull(adapter.adObject)
        assertNull(adapter.adData)
        assertNull(adapter.dataParser)
        // A second load on the same adapter therefore has nothing to check: UNKNOWN with no
        // reasons, kept by getResult, and no second block result.
        adapter.verify(AdStateResult.UNKNOWN, false)
        assertEquals(AdStateResult.UNKNOWN, adapter.getResult().adState)
        assertEquals(1, publisher.blockResults.size)
    }

    @Test
    fun oneBlockingRuleStopsTheLoadedReportAndTellsTheHandlerOnce() {
        // This headline matches both the adult and the gambling rule.
        val adapter = facebook("XXX casino")
        val blocked = mutableListOf<List<AdBlockReason>>()
        // The session tracker hands ON_AD_BLOCKED handlers an array of reasons.
        adapter.sessionTracker.register(listOf(EventRegistration<Array<AdBlockReason>>(AdEventType.ON_AD_BLOCKED) { blocked += it.toList() }))
        adapter.verify(AdStateResult.BLOCKED, false, ADULT_CONTENT, GAMBLING)
        // Tasks posted to the main looper run only when Robolectric idles it, so the handler's
        // calls are counted only after this.
        shadowOf(Looper.getMainLooper()).idle()
        // The handler hears once and only of the blocking reason, while the publisher gets
        // ADULT_CONTENT as blocked and GAMBLING as reported.
        assertEquals(listOf(listOf(ADULT_CONTENT)), blocked)
        assertEquals(listOf(setOf(ADULT_CONTENT) to setOf(GAMBLING)), publisher.blockResults)
    }

    @Test
    fun theResponseIsCheckedAtEveryDepthByValueAndItsParseErrorLeavesTheAdsOwnRules() {
        // Here "casino" is only a key, while the gambling phrase sits in a list inside a nested
        // map.
        val nested = mapOf("tag_id" to "tag", "casino" to "plain", "creative" to mapOf("lines" to listOf("Win the jackpot")))
        // GAMBLING is found, so values are scanned at every depth.
        pangle("City builder", PAGNativeMediaType.PAGNativeMediaTypeImage, nested).verify(AdStateResult.VERIFIED, true, GAMBLING)
        // A key alone does not match: "casino" with value "x" gives no reasons.
        pangle("City builder", PAGNativeMediaType.PAGNativeMediaTypeImage, mapOf("tag_id" to "tag", "casino" to "x"))
            .verify(AdStateResult.VERIFIED, true)

        // NaN is not a valid JSON number, so this response cannot be parsed and its "jackpot" is
        // never seen; the title alone decides the outcome.
        val unreadable = mapOf("tag_id" to "tag", "bid" to Double.NaN, "note" to "jackpot")
        pangle("XXX videos", PAGNativeMediaType.PAGNativeMediaTypeImage, unreadable).verify(AdStateResult.BLOCKED, false, ADULT_CONTENT)
        // Only the nested response reported GAMBLING, the second ad gave no block result, and the
        // unreadable one blocked on the title with nothing extra reported.
        assertEquals(listOf(emptySet<AdBlockReason>() to setOf(GAMBLING), setOf(ADULT_CONTENT) to emptySet()), publisher.blockResults)
    }

    @Test
    fun extractorsTurnTheirNativeAdsIntoJson() {
        // The main image has a null URL, so the JSON gets an icon key but no image key.
        val bidMachine = io.bidmachine.nativead.NativeAd("Title", "Text", "Go", true, ImageData("icon.png"), ImageData(null))
        assertEquals(
            """{"title":"Title","description":"Text","action":"Go","has_video":true,"icon":"icon.png"}""",
            BidMachineNativeExtractor().parseHolder(bidMachine).toString(),
        )
        // Extra images are written by their list index, under keys "0" and "1".
        val prebid = PrebidNativeAd("icon.png", "Title", "Sponsor", "Go", "Text", "main.png", arrayListOf(NativeImage("a.png"), NativeImage("b.png")))
        assertEquals(
            """{"icon":"icon.png","title":"Title","body":"Sponsor","callToActionText":"Go","description":"Text","imageUrl":"main.png","0":"a.png","1":"b.png"}""",
            PrebidNativeAdSerializer().parseHolder(prebid).toString(),
        )
        val image = { name: String -> NativeAd.Image(Uri.parse(name)) }
        // The null argument leaves no key in the JSON, and the image list again uses index keys.
        val google = NativeAd(image("icon.png"), "Brand", "Body", "Go", "Head", null, 4.5, "Store", listOf(image("a.png")))
        assertEquals(
            """{"icon":"icon.png","advertiser":"Brand","body":"Body","callToActionText":"Go","headline":"Head","starRating":4.5,"store":"Store","0":"a.png"}""",
            NativeAdJsonExtractor().parseHolder(google).toString(),
        )
        // Each asset gives name_text and, only when getImage returns an image, name_image; so
        // "logo" has no logo_image.
        val custom = object : NativeCustomFormatAd {
            override val availableAssetNames = listOf("title", "logo")
            override fun getText(assetName: String) = assetName.uppercase()
            override fun getImage(assetName: String) = if (assetName == "title") image("t.png") else null
        }
        assertEquals("""{"title_text":"TITLE","title_image":"t.png","logo_text":"LOGO"}""", NativeAdJsonExtractor().parseHolder(custom).toString())
        // An ad of another type gives null from the BidMachine extractor.
        assertNull(BidMachineNativeExtractor().parseHolder(google))

        val response = JSONObject().put("adm", "markup")
        val extractor = object : MetaDataExtractor<Any> {
            override fun getData() = response
        }
        for (parser in listOf(BidMachineNativeExtractor(), PrebidNativeAdSerializer(), NativeAdJsonExtractor())) {
            // Every parser returns the extractor's data object itself, whatever the ad.
            assertSame(response, parser.parseAd(google, extractor))
        }
    }
}
