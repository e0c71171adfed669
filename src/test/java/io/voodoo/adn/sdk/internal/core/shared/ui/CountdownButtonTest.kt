/*
 * Checks CountdownButtonImpl with a text countdown that drops one per second, ignores clicks until
 * it reaches zero and then hides its number. A second test checks that a registered lifecycle
 * pauses and resumes the count and that cancelCountDown freezes it. Time moves only with the main
 * looper, so no test waits in real time.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.widget.TextView
import androidx2.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultCloseButton
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CountdownButtonTest {

    private val button = CountdownButtonImpl(RuntimeEnvironment.getApplication())
    /**
     * The button's one TextView child shows the remaining seconds; single() fails setup if there
     * is not exactly one.
     */
    private val seconds = (0 until button.childCount).map(button::getChildAt).filterIsInstance<TextView>().single()
    private var clicks = 0

    private fun waitSeconds(count: Long) = ShadowLooper.idleMainLooper(count * 1000, java.util.concurrent.TimeUnit.MILLISECONDS)

    private fun start(delaySeconds: Int) = button.apply {
        setOnClick { clicks++ }
        render(DefaultCloseButton())
        // secondToMillis turns the whole-second delay into the milliseconds setCountdown takes.
        setCountdown(delaySeconds.secondToMillis(), CountdownRenderMode.TEXT)
        startCountdown()
    }

    @Test
    fun countsTheSecondsDownThenTakesClicks() {
        start(2)
        assertEquals("2", seconds.text.toString())
        // A click during the count is ignored, as clicks staying at 0 below shows.
        button.performClick()
        waitSeconds(1)
        assertEquals("1", seconds.text.toString())
        button.performClick()
        assertEquals(0, clicks)
        waitSeconds(1)
        // At zero the number is hidden and clicks reach the handler.
        assertEquals(TextView.GONE, seconds.visibility)
        button.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun pausesWithTheLifecycleAndStopsWhenCancelled() {
        val lifecycle = Lifecycle()
        button.registerLifeCycle(lifecycle)
        start(3)
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        // Five paused seconds leave the count at 3.
        waitSeconds(5)
        assertEquals("3", seconds.text.toString())
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // One resumed second takes it from 3 to 2.
        waitSeconds(1)
        assertEquals("2", seconds.text.toString())
        button.cancelCountDown()
        waitSeconds(5)
        button.performClick()
        // After the cancel the count stays at 2 and, since it never reached zero, the button still
        // ignores clicks.
        assertEquals("2" to 0, seconds.text.toString() to clicks)
    }
}
