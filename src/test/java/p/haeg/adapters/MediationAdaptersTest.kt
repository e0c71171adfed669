/*
 * Tests the direct mediation adapters: XMediator, Appodeal rewarded, InterstitialAdVerifier and
 * custom mediation. In every case here, verifyAd answers DO_NOT_WAIT and picks a handler for the
 * network's ad, a network with no handler is reported to the listener as not verified, and
 * notifyAdDisplayed reaches the handler's bus as ON_AD_DISPLAYED. Box and RecordingListener are
 * also used by the other tests in this package. AppHarbr is initialized again in each test, with
 * or without a debug setting, and that setting decides whether custom mediation verifies.
 */
package p.haeg.adapters

import android.os.Looper
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
import com.appharbr.sdk.adapter.VerificationStatus.DO_NOT_WAIT
import com.appharbr.sdk.configuration.AHSdkConfiguration
import com.appharbr.sdk.configuration.AHSdkDebug
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.adformat.AdFormat
import com.facebook.ads.AdView
import com.facebook.ads.RewardedVideoAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An ad object that holds another, as mediators wrap the network's ad. */
class Box(val inner: Any)

/** Records what a direct mediation is told. */
class RecordingListener : MediationEventListener {
    val notVerified = mutableListOf<List<Any?>>()

    override fun onAdNotVerified(adObject: Any?, adFormat: AdFormat, reason: com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason, adNetworkId: Int, adNetworkName: String, timestamp: Long) {
        // Keeps every argument except the timestamp, so assertions do not depend on time.
        notVerified += listOf(adObject, adFormat, reason, adNetworkId, adNetworkName)
    }
}

@RunWith(RobolectricTestRunner::class)
class MediationAdaptersTest {

    private val listener = RecordingListener()

    /**
     * A null debug passes no configuration. true or false are wrapped in AHSdkDebug.
     */
    private fun init(debug: Boolean?) =
        AppHarbr.initialize(RuntimeEnvironment.getApplication(), debug?.let { AHSdkConfiguration(AHSdkDebug(it)) })

    /** Verifies [ad] of [sdk], shows it, and gives the ads the handler's event bus saw displayed. */
    private fun MediationAdapter<Any>.verifyAndShow(ad: Any, sdk: AdSdk, extras: Map<String, Any?>? = null): List<Any?> {
        // The listener is registered only after verifyAd, once the handler and its bus exist. The
        // display is then announced and the looper idled, so the returned list holds what the bus
        // delivered.
        assertEquals(DO_NOT_WAIT, verifyAd(ad, "content", sdk, "mUnit", "nUnit", "mCid", "nCid", extras, listener))
        val displayed = mutableListOf<Any?>()
        adNetworkHandler?.getAdNetworkParams()?.eventHandler
            ?.register(listOf(EventRegistration<Any?>(AdEventType.ON_AD_DISPLAYED) { displayed += it }))
        notifyAdDisplayed(ad, "content", sdk, "mUnit", "nUnit", "mCid", "nCid", extras, null)
        shadowOf(Looper.getMainLooper()).idle()
        return displayed
    }

    /**
     * The unchecked cast lets adapters of any ad type be called with a plain Any.
     */
    @Suppress("UNCHECKED_CAST")
    private fun adapter(adapter: MediationAdapter<*>) = adapter as MediationAdapter<Any>

    @Test
    fun xMediatorBannerReachesTheHandlerOrReportsOrSkips() {
        init(null)
        val xMediator = adapter(XMediatorAdapter(MediationParams()))
        val banner = AdView()
        assertEquals(listOf(banner), xMediator.verifyAndShow(banner, AdSdk.FACEBOOK))
        assertTrue(xMediator.adHolder is FacebookBannerAdapter)
        val data = xMediator.adNetworkHandler!!.getAdNetworkParams()!!.mediatorExtraData
        // The extra data maps the arguments this way: mUnit becomes adUnitId, content becomes
        // adContent, nCid becomes cid and nUnit becomes adNetworkUnitId, alongside the two SDKs.
        assertEquals(listOf(AdSdk.XMEDIATOR, "mUnit", "content", "nCid", "nUnit", AdSdk.FACEBOOK),
            listOf(data.mediatorSdk, data.adUnitId, data.adContent, data.cid, data.adNetworkUnitId, data.adNetworkSdk))

        val other = adapter(XMediatorAdapter(MediationParams()))
        // FYBER has no handler here. It is reported with the BANNER format,
        // AD_VALIDATED_ON_DISPLAY, and its id and name, and the adapter keeps no holder.
        assertEquals(DO_NOT_WAIT, other.verifyAd(banner, null, AdSdk.FYBER, null, null, null, null, null, listener))
        assertEquals(listOf(listOf(banner, AdFormat.BANNER, AD_VALIDATED_ON_DISPLAY, AdSdk.FYBER.id, "FYBER")), listener.notVerified)
        assertNull(other.adHolder)
        // PANGLE also leaves the adapter with no holder.
        assertEquals(DO_NOT_WAIT, other.verifyAd(banner, null, AdSdk.PANGLE, null, null, null, null, null, listener))
        assertNull(other.adHolder)
    }

    @Test
    fun appodealRewardedAndMesonInterstitialReachTheirHandlers() {
        init(null)
        val rewarded = RewardedVideoAd()
        val appodeal = adapter(AppodealRewardedAdapter(MediationParams()))
        assertEquals(listOf(rewarded), appodeal.verifyAndShow(rewarded, AdSdk.FACEBOOK))
        assertTrue(appodeal.adHolder is MesonRewardedHandler)
        appodeal.verifyAd(rewarded, null, AdSdk.FYBER, null, null, null, null, null, listener)
        assertEquals(AdFormat.REWARDED, listener.notVerified.single()[1])

        val interstitial = AdManagerInterstitialAd()
        // The interstitial is two Boxes deep. The holder's adObject is the inner ad, while the
        // display event carries the wrapper as passed.
        val mesonAd = Box(Box(interstitial))
        val meson = adapter(InterstitialAdVerifier(MediationParams()))
        assertEquals(listOf(mesonAd), meson.verifyAndShow(mesonAd, AdSdk.GAM, mapOf("ad_unit_id" to "meson-unit")))
        val params = meson.adHolder!!.getAdNetworkParams()
        assertSame(interstitial, params.adObject)
        // ad_unit_id from the extras becomes the adUnitId, and the cid is the network cid, nCid.
        assertEquals(listOf("meson-unit", "nCid"), listOf(params.mediatorExtraData.adUnitId, params.mediatorExtraData.cid))
        meson.verifyAd(mesonAd, null, AdSdk.GAM, null, null, "label", null, null, listener)
        // Verified again with no extras and "label" as the network cid, the adUnitId becomes empty
        // and the cid becomes "label".
        assertEquals(listOf("", "label"), meson.adHolder!!.getAdNetworkParams().mediatorExtraData.let { listOf(it.adUnitId, it.cid) })
    }

    @Test
    fun customMediationVerifiesOnlyUnlessDebugIsOff() {
        val ad = Box(AdManagerInterstitialAd())
        // Debug set to true and no configuration both lead to a GamInterstitialAdapter and a
        // delivered display.
        for (debug in listOf(true, null)) {
            init(debug)
            val custom = adapter(CustomMediationAdapter(MediationParams()))
            assertEquals(listOf(ad), custom.verifyAndShow(ad, AdSdk.GAM))
            assertTrue(custom.adHolder is GamInterstitialAdapter)
        }
        // With debug false, verifyAd still answers DO_NOT_WAIT but sets no holder, and even FYBER
        // is not reported to the listener.
        init(false)
        val custom = adapter(CustomMediationAdapter(MediationParams()))
        assertEquals(DO_NOT_WAIT, custom.verifyAd(ad, null, AdSdk.GAM, null, null, null, null, null, listener))
        custom.verifyAd(ad, null, AdSdk.FYBER, null, null, null, null, null, listener)
        assertNull(custom.adHolder)
        assertTrue(listener.notVerified.isEmpty())
    }
}
