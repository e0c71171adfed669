/*
 * Checks the path from a muted or loud ad player to the abnormal-ad reports, and the sending of
 * stored reports, event reports and stats reports against a local HTTPS server. Muters report on
 * one AdEventHandler bus. Reports go into the store made by AbNormalDataHandlerFactory, and
 * AbnormalAdManager.sendData posts them in batches. The server answers each request with the next
 * status code given to its constructor. Each test reads the requests the server received, and the
 * store is emptied after every test, so reports do not carry over from one test to the next.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.adformat.AdFormat
import com.chartboost.sdk.view.CBImpressionActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * One store handle for the whole test, so reports added here and by the muters are the ones
     * fetched and sent.
     */
    private val store = AbNormalDataHandlerFactory.create()
    /**
     * The bus the muter wrapper and the dispatches in the tests share.
     */
    private val bus = AdEventHandler(ContextHolder.getDispatcher())

    @After
    fun emptyTheStore() {
        // Marks whatever one fetch returns as sent, so a report left by this test is not sent in
        // the next one.
        store.markSent(store.fetchAdsToSend().second)
    }

    /**
     * Mediated by MAX for Chartboost with creative id creative-7. No ad or listener is given, so
     * only the bus matters.
     */
    private val adNetworkParams = AdNetworkParams(
        MediatorExtraData(AdSdk.MAX, null, AdFormat.REWARDED, "max-unit").apply {
            adNetworkSdk = AdSdk.CHARTBOOST
            cid = "creative-7"
        }, null, bus, null, null, null,
    )

    private fun adParams() = Params(adNetworkParams)

    /** A muter wrapper on [bus] for ExoPlayers, registered as a handler registers it. */
    private fun exoPlayerWrapper(): PlayerMuterEventsWrapper {
        // Uses the Chartboost rewarded player type, so the tracker looks for an ExoPlayer.
        val muter = ExoPlayerVolumeTracker(playerParams(AdObjectType.CHARTBOOST_REWARDED_MEDIA_PLAYER))
        return PlayerMuterEventsWrapper(CoroutineScope(Dispatchers.Main), bus, muter).apply {
            // fillEventsData runs before registering, because it sets up the eventsData the next
            // line reads with !!.
            fillEventsData()
            bus.register(asEventsWrapper()!!.eventsData!!)
        }
    }

    /**
     * Splits a request body, a JSON array, into its objects in order.
     */
    private fun reports(body: String) = JSONArray(body).let { array -> List(array.length()) { array.getJSONObject(it) } }

    /** A Chartboost rewarded ad that Appodeal mediated, verified and shown with a player at [volume]. */
    private fun showThroughAppodeal(volume: Float, cid: String) {
        val ad = NetworksTest.ChartboostAd(null, null)
        // The player plays at the given volume: 0 means the ad was already silent, anything higher
        // means it had sound.
        NetworksTest().shown(CBImpressionActivity::class.java, NetworksTest.PlayerSurface(context, FakeExoPlayer(playing = true, volume = volume).player))
        val appodeal = AppodealRewardedAdapter(MediationParams())
        // Both unit ids and the creative id are passed here, and later come back as report fields;
        // the listener is null.
        appodeal.verifyAd(ad, null, AdSdk.CHARTBOOST, "appodeal-unit", "cb-unit", null, cid, null, null)
        appodeal.notifyAdDisplayed(ad, null, AdSdk.CHARTBOOST, "appodeal-unit", "cb-unit", null, cid, null, null)
    }

    @Test
    fun loudAdsVerifiedThroughAppodealAreEachReportedOnceAndASilentOneNot() = LoopbackHttpsServer().use { server ->
        AppHarbr.initialize(context, null)
        // The silent ad is shown first and should lead to no report.
        showThroughAppodeal(0f, "silent")
        for (cid in listOf("c1", "c2", "c3")) showThroughAppodeal(0.6f, cid)
        idle(100)

        val sent = mutableListOf<JSONObject>()
        // Reports may come in one request or several, so requests are read until three reports are
        // in, and each must go to /report.
        while (sent.size < 3) server.next()!!.let { (path, body) -> assertEquals("/report", path); sent += reports(body) }
        // No further request follows, so each loud ad was reported once and the silent one not at
        // all.
        assertNull(server.next(1))
        // Compared as a set, since the order of the three reports is not fixed.
        assertEquals(setOf("c1", "c2", "c3"), sent.map { it.getString("cid") }.toSet())
        // The fields name Appodeal as the mediator and carry both unit ids, although the wrapper's
        // own params were never set.
        assertEquals(listOf("CHARTBOOST", "APPODEAL", "REWARDED", "appodeal-unit", "cb-unit"),
            listOf("ad_network", "mediator", "ad_format", "ad_unit_id", "ad_network_unit_id").map(sent[0]::getString))
        assertTrue(sent[0].has("timestamp"))
    }

    @Test
    fun laterPlayerResultReplacesOneThatWaitsForTheParams() = LoopbackHttpsServer().use { server ->
        exoPlayerWrapper()
        // A result with sound before the ad's params waits for them; a second one takes its place.
        bus.dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, PlayerHolder(FakeExoPlayer(playing = true, volume = 1f).player))
        // The first result is dispatched before any params, so it has to wait.
        idle(100)
        bus.dispatch(AdEventType.ON_PARAMS_READY, adParams())
        // The second result comes after the params and takes the place of the waiting one.
        bus.dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, PlayerHolder(FakeExoPlayer(playing = true, volume = 1f, duration = 7_000).player))
        idle(100)
        // Exactly one request with one report.
        assertEquals(1, reports(server.next()!!.second).size)
        assertNull(server.next(1))
    }

    @Test
    fun storedReportsGoInOneBatchRetriedAfterAFailureAndKeptAfterAStop() {
        store.add(JSONObject().put("n", 1))
        store.add(JSONObject().put("n", 2))
        // The first attempt gets 500 and the retry gets 200.
        LoopbackHttpsServer(500, 200).use { server ->
            AbnormalAdManager.sendData(Dispatchers.Unconfined)
            // The retry sends the same batch again, in the same order.
            repeat(2) { assertEquals(listOf(1, 2), reports(server.next()!!.second).map { it.getInt("n") }) }
            assertEquals(0, server.count())
            // Only a successful send marks the reports as sent, leaving the store empty.
            assertTrue(store.fetchAdsToSend().second.isEmpty())
        }

        store.add(JSONObject().put("n", 3))
        // A 400 stops the sending after one request: there is no retry, and the report stays in
        // the store for a later send.
        LoopbackHttpsServer(400, 200).use { server ->
            AbnormalAdManager.sendData(Dispatchers.Unconfined)
            assertEquals(1, server.count())
            assertEquals(1, store.fetchAdsToSend().second.size)
        }
    }

    @Test
    fun batchesFollowEachOtherUntilTheStoreIsEmpty() = LoopbackHttpsServer().use { server ->
        repeat(AbNormalDataHandler.BATCH_SIZE + 1) { store.add(JSONObject().put("n", it)) }
        AbnormalAdManager.sendData(Dispatchers.Unconfined)
        // The first batch is full and the second holds the rest, sent one after the other in the
        // same sendData call.
        assertEquals(listOf(AbNormalDataHandler.BATCH_SIZE, 1), List(2) { reports(server.next()!!.second).size })
        assertTrue(store.fetchAdsToSend().second.isEmpty())
    }

    private class RecordingCallback : RequestCallback<ApiResponse> {
        val results = mutableListOf<Pair<SendResult, String?>>()
        override fun onResult(result: SendResult, requestUrl: String?, responseBody: ApiResponse?) {
            // Keeps the result and the request URL; the response body is not checked.
            results += result to requestUrl
        }
    }

    @Test
    fun eventReportIsRetriedAfterAFailureAndStatsReportIsNot() = LoopbackHttpsServer(500, 200, 500).use { server ->
        val metadata = PlayerParams("ad-1", AdSdk.PANGLE)
        val events = RecordingCallback()
        // SUCCESS after one retry, since the first answer is 500.
        assertEquals(SendResult.SUCCESS, EventReporter(metadata, ApiResponse::class.java, events).execute())
        // Both attempts post the same payload to /event.
        repeat(2) { assertEquals("/event" to metadata.getEventPayload(), server.next()) }
        // The callback runs once, with the final result and a URL made of https:, the apiUrl
        // config value and event.
        assertEquals(listOf(SendResult.SUCCESS to "https:" + RemoteConfig.getString("apiUrl", "") + "event"), events.results)

        val stats = RecordingCallback()
        // The stats report gets the third answer, 500, and gives up without a retry.
        assertEquals(SendResult.FAILURE, StatsReporter(metadata, ApiResponse::class.java, stats).execute())
        assertEquals("/stats" to metadata.getStatsPayload(), server.next())
        assertEquals(0, server.count())
        // A failed report gives the callback a null URL.
        assertEquals(listOf(SendResult.FAILURE to null), stats.results)
    }

    @Test
    fun refusedEventReportIsNotRetried() = LoopbackHttpsServer(404, 200).use { server ->
        val events = RecordingCallback()
        // A 404 returns FAILURE_AND_STOP and is not retried, leaving the 200 unused; the network
        // may be null.
        assertEquals(SendResult.FAILURE_AND_STOP, EventReporter(PlayerParams("ad-1", null), ApiResponse::class.java, events).execute())
        assertEquals(1, server.count())
        // The callback still gets plain FAILURE, not the stop value that execute returns.
        assertEquals(listOf(SendResult.FAILURE to null), events.results)
    }
}
