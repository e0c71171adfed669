/*
 * Tests how ad holders are built and how they find the network's ad object. AdNetworkFactory2
 * picks a holder class from the ad network and the format, and the holder then looks for the
 * network's ad inside the mediator's object, to a depth that depends on the mediator.
 * AdObjectFactory and AdDataFetcher walk object graphs through fields, arrays, lists, maps and
 * weak references. AdEventHandler delivers each dispatched event only to registrations of its
 * type, and DynamicPoller repeats a lookup until it finds something or gives up. The Robolectric
 * main looper is idled by hand, so posted work runs before the assertions.
 */
package p.haeg.adapters

import android.os.Looper
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.facebook.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdHolderTest {

    /**
     * Wraps the ad in MediatorExtraData that names the mediator and, when given, the ad network.
     * The event handler uses the shared dispatcher, and the last three AdNetworkParams arguments
     * stay null.
     */
    private fun params(mediator: AdSdk, ad: Any, network: AdSdk?, format: AdFormat = AdFormat.BANNER) =
        AdNetworkParams(
            MediatorExtraData(mediator, ad, format, "unit").apply { adNetworkSdk = network }, ad,
            AdEventHandler(ContextHolder.getDispatcher()), null, null, null,
        )

    @Test
    fun holderSearchesKnownMediatorsToTheConfiguredDepth() {
        val banner = AdView()
        // The banner sits three Box layers below the object the mediator hands over.
        val within = Box(Box(Box(banner)))
        // Under ADMOB the holder digs through three Boxes and reaches the banner. Under GAM the
        // same banner is four Boxes down, and getAdObject yields null.
        assertSame(banner, AdNetworkFactory2.createAdHolder(params(AdSdk.ADMOB, within, AdSdk.FACEBOOK))!!.getAdObject())
        assertNull(AdNetworkFactory2.createAdHolder(params(AdSdk.GAM, Box(within), AdSdk.FACEBOOK))!!.getAdObject())
        // Under MAX the holder's ad object is the wrapper exactly as given, and ensureAdObject
        // returns that same wrapper.
        val holder = AdNetworkFactory2.createAdHolder(params(AdSdk.MAX, within, AdSdk.FACEBOOK))!!
        assertSame(within, holder.getAdObject())
        assertSame(within, holder.ensureAdObject())
    }

    @Test
    fun factoryChoosesByNetworkAndFormat() {
        val ad = Any()
        // The network and the format choose the class together: Facebook rewarded under MAX gives
        // MesonRewardedHandler and GAM interstitial gives GamInterstitialAdapter. Facebook native
        // gives no holder, and neither does a null network.
        assertTrue(AdNetworkFactory2.createAdHolder(params(AdSdk.MAX, ad, AdSdk.FACEBOOK, AdFormat.REWARDED)) is MesonRewardedHandler)
        assertTrue(AdNetworkFactory2.createAdHolder(params(AdSdk.MAX, ad, AdSdk.GAM, AdFormat.INTERSTITIAL)) is GamInterstitialAdapter)
        assertNull(AdNetworkFactory2.createAdHolder(params(AdSdk.MAX, ad, AdSdk.FACEBOOK, AdFormat.NATIVE)))
        assertNull(AdNetworkFactory2.createAdHolder(params(AdSdk.MAX, ad, null)))
    }

    class Node(var next: Any?)

    @Test
    fun searchGoesThroughContainersAndSurvivesCycles() {
        val banner = AdView()
        /**
         * The two Nodes point at each other, so the null result for this cycle at depth 10 shows
         * that the walk ends instead of going round forever.
         */
        val cycle = Node(null).also { it.next = Node(it) }
        /**
         * The path to the banner is graph.next, then the array, the list, the map value, the
         * WeakReference and finally the banner: five hops. The expected results, found at depth 5
         * and missed at depth 4, show that each container and the weak reference cost one level.
         */
        val graph = Node(arrayOf(cycle, listOf(1, mapOf("k" to WeakReference(banner)))))
        assertSame(banner, AdObjectFactory.create(AdView::class.java, graph, 5))
        assertNull(AdObjectFactory.create(AdView::class.java, graph, 4))
        assertNull(AdObjectFactory.create(AdView::class.java, cycle, 10))
        /**
         * The fetcher follows the field named next inside the Node inside the Box, within depth 2,
         * and returns a holder whose value is the field's content.
         */
        assertEquals("found", AdDataFetcher.fetch(AdObjectType.UNCACHEABLE, Box(Node("found")), "next", 2)?.value)
    }

    @Test
    fun eventsReachOnlyTheirTypeUntilUnregistered() {
        val handler = AdEventHandler(ContextHolder.getDispatcher())
        val seen = mutableListOf<Any?>()
        // The only registration is for ON_AD_CLOSED, so the ON_AD_BLOCKED dispatch reaches nobody.
        val events = listOf(EventRegistration<String>(AdEventType.ON_AD_CLOSED) { seen += it })
        handler.register(events)
        handler.dispatch(AdEventType.ON_AD_BLOCKED, "blocked")
        // The trailing lambda runs after the listener has handled the event, which is why "then"
        // follows "closed" in the expected list.
        handler.dispatch(AdEventType.ON_AD_CLOSED, "closed") { seen += "then" }
        handler.unregister(events)
        handler.dispatch(AdEventType.ON_AD_CLOSED, "late")
        // Everything dispatched so far is delivered here. The close event sent before unregister
        // still arrives, and the one sent after it does not.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("closed", "then"), seen)
    }

    @Test
    fun pollerRetriesUntilFoundOrTimedOut() {
        val results = mutableListOf<Any?>()
        var polls = 0
        // The lookup returns a value only on its third call. The second poller never finds
        // anything, so it ends by reporting null.
        DynamicPoller.create(PollerParams(100, 1000, 2.0, null, "test", "found"), { if (++polls == 3) "view" else null }) { results += it }
        DynamicPoller.create(PollerParams(100, 1000, 2.0, null, "test", "missing"), { null }) { results += it }
        val looper = shadowOf(Looper.getMainLooper())
        // After 600 ms neither poller has reported. After two more seconds, the first reports
        // "view" from its third lookup and the second reports null. Polls stays at 3, so polling
        // stops once a value is found.
        looper.idleFor(Duration.ofMillis(600))
        assertEquals(emptyList<Any?>(), results)
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("view", null), results)
        assertEquals(3, polls)
    }
}
