/*
 * Tests DataEnricherTask through a minimal subclass that maps one key to one provider. The
 * provider runs once, and every callback, whether queued while it runs or made after it finishes,
 * gets its result in the PlayerParams' enrichedData. When the provider returns null, later callers
 * are still answered and nothing is stored. Latches block the provider and wait for callbacks that
 * run on Dispatchers.Default threads.
 */
package p.haeg.adapters

import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class DataEnricherTaskTest {

    /** An enricher as a subclass builds it: one key, one provider. */
    private class UserAgentEnricher(private val provider: DataEnrichment) : DataEnricherTask(Dispatchers.Default) {
        /**
         * Passes the single key-to-provider pair to the base class's enrich.
         */
        fun enrich(params: PlayerParams, callback: DataEnricherCallback) = enrich(params, callback, KEY to provider)
    }

    /**
     * The returned latch is counted down when the task calls back. A count of 0 right after the
     * call means the answer came before enrich returned.
     */
    private fun delivered(task: UserAgentEnricher, params: PlayerParams) =
        CountDownLatch(1).also { done -> task.enrich(params) { done.countDown() } }

    @Test
    fun enrichesOnceAndDeliversToQueuedAndLaterCallbacks() {
        val release = CountDownLatch(1)
        val runs = AtomicInteger()
        // The provider blocks on release, so both queued calls are made while the first run is
        // still in progress.
        val task = UserAgentEnricher { runs.incrementAndGet(); release.await(); "agent/1" }
        val queued = List(2) { PlayerParams("ad$it", null) }
        val waits = queued.map { delivered(task, it) }
        release.countDown()
        waits.forEach { assertTrue(it.await(5, TimeUnit.SECONDS)) }

        val later = PlayerParams("later", null)
        // Once the result exists, a new call is answered at once (count 0), and runs staying at 1
        // shows the provider was not called again.
        assertEquals(0L, delivered(task, later).count)
        assertEquals(1, runs.get())
        (queued + later).forEach { assertEquals("agent/1", it.enrichedData[KEY]) }
    }

    @Test
    fun laterCallersAreAnsweredWhenTheProvidersFoundNothing() {
        val task = UserAgentEnricher { null }
        assertTrue(delivered(task, PlayerParams("first", null)).await(5, TimeUnit.SECONDS))
        val later = PlayerParams("later", null)
        // With no result to store, the later call must still call back within the wait. Its
        // enrichedData stays empty.
        assertTrue(delivered(task, later).await(2, TimeUnit.SECONDS))
        assertTrue(later.enrichedData.isEmpty())
    }

    private companion object {
        val KEY = DataEnricherKey("user_agent")
    }
}
