package p.haeg.adapters

import android.app.Activity
import android.app.Dialog
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FullscreenAdWatcherTest {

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
        saved.forEach { (live, copy) -> copy.keys().forEach { live.put(it, copy.get(it)) } }
    }

    private fun AdEventHandler.send(type: AdEventType, data: Any?) {
        dispatch(type, data)
        idle()
    }

    /** An ad's event bus on which [seen] records the watcher's reports. */
    private fun bus() = AdEventHandler(ContextHolder.getDispatcher()).apply {
        register(listOf(AdEventType.BEFORE_AD_FORCE_CLOSED, AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, AdEventType.AFTER_AD_FORCE_CLOSED).map { type ->
            EventRegistration<Any?>(type) { seen += "$type ${if (it is Dialog) "dialog shown=${it.isShowing}" else it}" }
        })
    }

    /** The watcher joined to [bus] as an events provider, or null when it does not take part. */
    private fun watch(bus: AdEventHandler, format: AdFormat, forceClose: Boolean, activities: List<String>? = null) =
        FullscreenAdWatcher(bus, AdSdk.MAX, format, forceClose, activities).takeIf { it.asEventsWrapper() != null }
            ?.apply { fillEventsData(); bus.register(eventsData) }

    private fun timeOut(watcher: FullscreenAdWatcher) {
        watcher.timeoutTask.get(3, TimeUnit.SECONDS)
        idle()
    }

    @Test
    fun dialogAdPastTheLimitIsReportedAndForceClosed() {
        val bus = bus()
        assertNull(watch(bus, AdFormat.BANNER, true))
        val watcher = watch(bus, AdFormat.INTERSTITIAL, true)!!
        val dialog = Dialog(activity).apply { show() }
        bus.send(AdEventType.ON_AD_DIALOG_DISPLAYED, dialog)
        val first = watcher.timeoutTask
        bus.send(AdEventType.ON_AD_DIALOG_DISPLAYED, dialog)
        assertTrue(first.isCancelled)
        timeOut(watcher)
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
        assertEquals(5L, watcher.limitDurationSeconds)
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
    fun activityAdIsReportedOnlyFromAnAllowedActivity() {
        val allowed = bus()
        val watcher = watch(allowed, AdFormat.REWARDED, false, listOf(Activity::class.java.name))!!
        allowed.send(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        timeOut(watcher)
        assertEquals(listOf("ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION 1"), seen)

        val other = bus()
        val outside = watch(other, AdFormat.REWARDED, true, listOf("com.example.AdActivity"))!!
        other.send(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        timeOut(outside)
        assertEquals(1, seen.size)

        other.send(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        val pending = outside.timeoutTask
        other.send(AdEventType.ON_AD_CLOSED, null)
        assertTrue(pending.isCancelled)
        assertNull(outside.timeoutTask)
    }
}
