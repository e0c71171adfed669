/*
 * Tests FullscreenAdWatcher. It listens on an ad's event bus for a dialog or activity being shown
 * and, once the configured limit passes, reports the overrun; when force close is on, it also
 * sends events before and after closing the ad. The tests change the live JSON sections of
 * AdConfigManager in place: the setup puts a one-second limit, and the teardown writes the saved
 * values back. A timeout is awaited through the watcher's timeoutTask future, and the main looper
 * is then idled so the events it raised are delivered. The last test follows the same path through
 * a Mintegral interstitial verified by InterstitialAdVerifier.
 */
package p.haeg.adapters

import android.app.Activity
import android.app.Dialog
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.adformat.AdFormat
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.out.MBConfiguration
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.reward.player.MBRewardVideoActivity
import com.mbridge.msdk.videocommon.listener.InterVideoOutListener
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FullscreenAdWatcherTest {

    /**
     * flags and settings are the live objects held by the config singleton, so the watcher reads
     * every put made in these tests. saved pairs each with a copy parsed from its string form.
     */
    private val flags = AdConfigManager.getInstance().getSection("feature_flags")!!.getJSONObject("fullscreen_ad")
    private val settings = AdConfigManager.getInstance().getSection("settings")!!
    private val saved = listOf(flags, settings).map { it to JSONObject(it.toString()) }
    private val seen = mutableListOf<String>()
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun limitOfOneSecond() {
        flags.put("limit_duration", 1)
    }

    @After
    fun restoreConfiguration() {
        // Each key of a saved copy has its old value put back into the live object.
        saved.forEach { (live, copy) -> copy.keys().forEach { live.put(it, copy.get(it)) } }
    }

    /**
     * Idling after the dispatch lets the watcher and the recorders act before the next step.
     */
    private fun AdEventHandler.send(type: AdEventType, data: Any?) {
        dispatch(type, data)
        idle()
    }

    /** An ad's event bus on which [seen] records the watcher's reports. */
    private fun bus() = AdEventHandler(ContextHolder.getDispatcher()).apply {
        // Records the watcher's three report types. A Dialog is shown by its showing state, so the
        // expected strings show the dialog open before the force close and dismissed after it.
        register(listOf(AdEventType.BEFORE_AD_FORCE_CLOSED, AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, AdEventType.AFTER_AD_FORCE_CLOSED).map { type ->
            EventRegistration<Any?>(type) { seen += "$type ${if (it is Dialog) "dialog shown=${it.isShowing}" else it}" }
        })
    }

    /** The watcher joined to [bus] as an events provider, or null when it does not take part. */
    private fun watch(bus: AdEventHandler, format: AdFormat, forceClose: Boolean, activities: List<String>? = null) =
        FullscreenAdWatcher(bus, AdSdk.MAX, format, forceClose, activities).takeIf { it.asEventsWrapper() != null }
            ?.apply { fillEventsData(); bus.register(eventsData) }

    /**
     * Blocks up to three seconds for the scheduled timeout to complete, then idles so the events
     * it raised are delivered.
     */
    private fun timeOut(watcher: FullscreenAdWatcher) {
        watcher.timeoutTask.get(3, TimeUnit.SECONDS)
        idle()
    }

    @Test
    fun dialogAdPastTheLimitIsReportedAndForceClosed() {
        val bus = bus()
        // A banner gets no watcher, even with force close on.
        assertNull(watch(bus, AdFormat.BANNER, true))
        val watcher = watch(bus, AdFormat.INTERSTITIAL, true)!!
        val dialog = Dialog(activity).apply { show() }
        bus.send(AdEventType.ON_AD_DIALOG_DISPLAYED, dialog)
        val first = watcher.timeoutTask
        // Showing the same dialog again cancels the pending timer and schedules a new one.
        bus.send(AdEventType.ON_AD_DIALOG_DISPLAYED, dialog)
        assertTrue(first.isCancelled)
        timeOut(watcher)
        // Expected order: the before event while the dialog shows, then the overrun with the limit
        // of 1 second, then the after event once the dialog is dismissed.
        assertEquals(
            listOf(
                "BEFORE_AD_FORCE_CLOSED dialog shown=true",
                "ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION 1",
                "AFTER_AD_FORCE_CLOSED dialog shown=false",
            ),
            seen,
        )
    }

    @Test
    fun eligibilityFollowsTheSettingsAndFlags() {
        val watcher = FullscreenAdWatcher(bus(), AdSdk.MAX, AdFormat.REWARDED, false, null)
        settings.put("fullscreen_max_duration", 5)
        assertSame(watcher, watcher.asEventsWrapper())
        // The setup put limit_duration at 1 and fullscreen_max_duration is now 5, and the limit
        // the watcher uses comes out as 5.
        assertEquals(5L, watcher.limitDurationSeconds)
        // The ad_sdks flag must include the watcher's MAX to keep it active, listing MAX in
        // blocked_sdks turns it off, and so does a limit_duration of 0.
        flags.put("ad_sdks", JSONArray(listOf("GAM")))
        assertNull(watcher.asEventsWrapper())
        flags.put("ad_sdks", JSONArray(listOf("GAM", "MAX")))
        assertSame(watcher, watcher.asEventsWrapper())
        settings.put("blocked_sdks", JSONArray(listOf("MAX")))
        assertNull(watcher.asEventsWrapper())
        settings.put("blocked_sdks", JSONArray())
        flags.put("limit_duration", 0)
        assertNull(watcher.asEventsWrapper())
        // an inactive watcher starts no timer on display
        assertNull(watcher.onDialogDisplayed(Dialog(activity)))
        assertNull(watcher.timeoutTask)
    }

    @Test
    fun activityAdOutsideTheAllowedActivitiesIsNotActedOn() {
        val other = bus()
        // The allowed list names a different class from the plain Activity shown. The timer still
        // completes, but nothing is reported or closed.
        val outside = watch(other, AdFormat.REWARDED, true, listOf("com.example.AdActivity"))!!
        other.send(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        timeOut(outside)
        assertEquals(emptyList<String>(), seen)
    }

    /**
     * NewCloser and OldCloser offer onAdClose in two signatures. Which one is called follows
     * MBConfiguration.SDK_VERSION, as the closed list shows.
     */
    class NewCloser(val closed: MutableList<String>) : InterVideoOutListener {
        fun onAdClose(ids: MBridgeIds, info: RewardInfo?) { closed += "new ${ids.unitId}" }
    }
    class OldCloser(val closed: MutableList<String>) : InterVideoOutListener {
        fun onAdClose(name: String, ids: MBridgeIds, info: RewardInfo?) { closed += "old ${ids.unitId}" }
    }

    @Test
    fun mintegralInterstitialThatMesonMediatedIsCappedAndForceClosedByTheSdkVersion() {
        // AppHarbr is initialized with no configuration before the verifier is used.
        AppHarbr.initialize(RuntimeEnvironment.getApplication(), null)
        val player = Robolectric.buildActivity(MBRewardVideoActivity::class.java).setup()
        val closed = mutableListOf<String>()
        val ad = Box(MBBidInterstitialVideoHandler())
        /** The handler of the ad, verified through Meson with the unit id in its extras, and shown. */
        fun verifiedAndShown() = InterstitialAdVerifier(MediationParams()).run {
            verifyAd(ad, null, AdSdk.MINTEGRAL, "meson-unit", "u1", null, null, mapOf("unit_id" to "u1"), null)
            notifyAdDisplayed(ad, null, AdSdk.MINTEGRAL, "meson-unit", "u1", null, null, mapOf("unit_id" to "u1"), null)
            idle()
            adNetworkHandler as AdapterBaseClass
        }
        fun AdapterBaseClass.timeOut() = timeOut(fullscreenAdWatcher)

        // the SDK's listener of the shown ad, within the force close's search depth of the activity
        player.get().window.decorView.tag = NewCloser(closed)

        // force close is off as shipped: the time cap is only reported
        val reported = verifiedAndShown()
        // Listens for the overrun on this handler's own dispatcher.
        reported.getEventDispatcher().register(listOf(EventRegistration<Any?>(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION) { seen += "exceeded $it" }))
        reported.timeOut()
        // The overrun is reported with the one-second limit, and no onAdClose was called.
        assertEquals(listOf("exceeded 1"), seen)
        assertEquals(emptyList<String>(), closed)

        // on: the SDK's onAdClose is called in the form of its version; a second display restarts the timer
        flags.put("force_close", true)
        val handler = verifiedAndShown()
        val first = handler.fullscreenAdWatcher.timeoutTask
        // A repeat display through the handler cancels the first timer, just as a repeat dialog
        // event does.
        handler.onAdDisplayed(ad)
        idle()
        assertTrue(first.isCancelled)
        handler.timeOut()
        // With the version string set to MAL_16.5.91 and OldCloser as the tag, the next force
        // close calls the three-argument form. Afterwards the version is set to MAL_16.6.0.
        MBConfiguration.SDK_VERSION = "MAL_16.5.91"
        player.get().window.decorView.tag = OldCloser(closed)
        handler.onAdDisplayed(ad)
        idle()
        handler.timeOut()
        MBConfiguration.SDK_VERSION = "MAL_16.6.0"
        // Both closers got u1, the unit id passed in the extras.
        assertEquals(listOf("new u1", "old u1"), closed)

        // an ad closed before the limit is not acted on
        handler.onAdDisplayed(ad)
        idle()
        val pending = handler.fullscreenAdWatcher.timeoutTask
        // Destroying the ad's activity before the limit cancels the pending timer.
        player.pause().stop().destroy()
        idle()
        assertTrue(pending.isCancelled)
    }
}
