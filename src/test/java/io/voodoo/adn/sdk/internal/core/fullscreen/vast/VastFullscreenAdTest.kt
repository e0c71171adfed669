/*
 * Drives a VAST fullscreen ad end to end under Robolectric. Each test builds a VastTestAd, which
 * serves the markup, media and trackers from its own loopback server, then loads the ad, shows it
 * and clicks the rendered views. Listener callbacks collect in heard, and the server counts each
 * requested path, so tests check both the callback order and how often each tracker was hit. Load
 * must come before show, and show before any view lookup, because views are found in the
 * VastActivity that show starts. Tracker requests run off the main thread, so their counts are
 * polled with waitUntil rather than read at once.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.webRequest
import kotlin.time.Duration.Companion.milliseconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VastFullscreenAdTest {

    /**
     * Every ad made in a test is kept here, so each one's server is stopped after the test even
     * when an assertion fails.
     */
    private val ads = mutableListOf<VastTestAd>()

    private fun newAd() = VastTestAd().also { ads += it }

    @After
    fun stopServers() = ads.forEach(VastTestAd::stop)

    @Test
    fun showsTheVideoThenTheImageCompanionUntilClosed() = with(newAd()) {
        load()
        assertEquals(listOf("loaded"), heard)
        show()
        val player = view<StyledPlayerView>(R.id.adn__linearVideoView).player!!
        assertTrue(player.isPlaying)
        // Moves the main looper clock two seconds into the ten-second movie that the test server
        // generates.
        waitSeconds(2)
        val bar = view<ProgressBar>(R.id.adn__linearProgressBar)
        // The bar's max is the movie length in ms and its progress the elapsed time, so two
        // seconds into 10 000 ms gives 2 000.
        assertEquals(10_000 to 2_000, bar.max to bar.progress)
        assertEquals(0xFF1877F2.toInt(), bar.progressTintList?.defaultColor)
        // The skip button takes no click before its 5 s delay has run.
        view<View>(R.id.adn__linearSkipButton).performClick()
        idle()
        // Still invisible, so the early skip click did not move to the end card.
        assertEquals(View.INVISIBLE, view<View>(R.id.adn__companionRenderer).visibility)

        skipToCompanion()
        assertEquals(View.VISIBLE, view<View>(R.id.adn__companionRenderer).visibility)
        // A close click right after the companion appears is ignored, so only loaded and shown
        // have been heard.
        view<View>(R.id.adn__companionCloseButton).performClick()
        idle()
        assertEquals(listOf("loaded", "shown"), heard)
        // Five more seconds let the close button's countdown run out, so the next click dismisses.
        waitSeconds(5)
        view<View>(R.id.adn__companionCloseButton).performClick()
        waitUntil { heard.size == 3 }
        assertEquals(listOf("loaded", "shown", "dismissed"), heard)
        assertTrue(vast.isFinishing)
        // Trackers fire from background work, so the test waits for all three before checking that
        // none fired twice.
        waitUntil { hits("/close") + hits("/creative-view") + hits("/impression") == 3 }
        assertEquals(listOf(1, 1, 1), listOf(hits("/impression"), hits("/close"), hits("/creative-view")))
    }

    @Test
    fun clicksOpenTheirUrlsAndFireTheirTrackersOnce() {
        with(newAd()) {
            load()
            show()
            val clickView = view<View>(R.id.adn__linearClickThroughView)
            // Two clicks each open the landing page, but the click tracker must be requested only
            // once.
            clickView.performClick()
            clickView.performClick()
            idle()
            // nextStartedActivity takes one intent off the queue per call, so the two asserts
            // check one intent for each click.
            assertEquals("$base/landing", shadowOf(vast).nextStartedActivity.dataString)
            assertEquals("$base/landing", shadowOf(vast).nextStartedActivity.dataString)
            // Opens the privacyUrl that load passed in FullscreenAdData.
            view<View>(R.id.adn__linearPrivacyButton).performClick()
            assertEquals("$base/privacy", shadowOf(vast).nextStartedActivity.dataString)

            // The first mute click sets the volume to 0 and shows the off icon, and the second
            // click restores 1 and the up icon.
            view<View>(R.id.adn__linearMuteButton).performClick()
            val mute = view<android.widget.ImageView>(R.id.adn__linearMuteButton)
            assertEquals(0f, view<StyledPlayerView>(R.id.adn__linearVideoView).player!!.volume)
            assertEquals(R.drawable.adn__ic_volume_off, shadowOf(mute.drawable).createdFromResId)
            view<View>(R.id.adn__linearMuteButton).performClick()
            assertEquals(1f, view<StyledPlayerView>(R.id.adn__linearVideoView).player!!.volume)
            assertEquals(R.drawable.adn__ic_volume_up, shadowOf(mute.drawable).createdFromResId)
            waitUntil { hits("/click") == 1 && hits("/mute") == 1 }
            // Leaves time for a repeated tracker request to arrive, so the count of one below
            // shows it was not sent again.
            Thread.sleep(100)
            assertEquals(1, hits("/click"))
            // Every click reaches the listener, even though its tracker fires only once.
            assertEquals(listOf("loaded", "shown", "clicked", "clicked"), heard)
        }
        // A second ad with its own server checks the companion's click-through and tracker the
        // same way.
        with(newAd()) {
            load()
            show()
            skipToCompanion()
            val image = endCard()
            image.performClick()
            image.performClick()
            assertEquals("$base/end-landing", shadowOf(vast).nextStartedActivity.dataString)
            assertEquals("$base/end-landing", shadowOf(vast).nextStartedActivity.dataString)
            waitUntil { hits("/end-click") == 1 }
            Thread.sleep(100)
            assertEquals(1, hits("/end-click"))
        }
    }

    @Test
    fun anEmptyOrBlankClickThroughOpensNothing() = with(newAd()) {
        // Empties the video click-through and sets the companion's to one space, which covers both
        // an empty and a blank URL.
        load(markup().replace(">$base/landing<", "><").replace(">$base/end-landing<", "> <"))
        show()
        view<View>(R.id.adn__linearClickThroughView).performClick()
        skipToCompanion()
        endCard().performClick()
        idle()
        assertNull(shadowOf(vast).nextStartedActivity)
        assertEquals(listOf("loaded", "shown"), heard)
    }

    @Test
    fun anEndCardThatFailsToLoadIsTrackedAndTheVideosEndDismisses() = with(newAd()) {
        // The path contains missing, so the server answers 404 and the end card image cannot be
        // downloaded.
        load(markup(companion = """<StaticResource creativeType="image/png">$base/missing.png</StaticResource>"""))
        show()
        // The SDK puts 600 in place of [ERRORCODE] in the Error tracker URL.
        waitUntil { hits("/error?code=600") == 1 }
        // Runs the whole ten-second movie; with no end card to show, its end dismisses the ad.
        waitSeconds(10)
        waitUntil { heard.size == 3 }
        assertEquals(listOf("loaded", "shown", "dismissed"), heard)
        assertEquals(View.GONE, view<View>(R.id.adn__companionRenderer).visibility)
    }

    @Test
    fun anHtmlEndCardRunsThroughMraidAndItsCloseDismisses() = with(newAd()) {
        load(markup(companion = """<HTMLResource><![CDATA[<script src="mraid.js"></script>End]]></HTMLResource>"""))
        show()
        // An HTML companion renders as a container whose first child is the WebView.
        val page = (endCard() as ViewGroup).getChildAt(0) as WebView
        val client = shadowOf(page).webViewClient
        // Robolectric loads no page, so the page finish is reported by hand.
        client.onPageFinished(page, page.url)
        // The WebView has no drawable to wait for, so this readiness check passes at once.
        skipToCompanion { true }
        assertEquals(View.VISIBLE, page.visibility)
        assertTrue(client.shouldOverrideUrlLoading(page, webRequest("mraid://close")))
        waitUntil { heard.size == 3 }
        assertEquals(listOf("loaded", "shown", "dismissed"), heard)
        waitUntil { hits("/close") == 1 && hits("/creative-view") == 1 }
    }

    @Test
    fun failuresReachTheListenerOrMoveToTheCompanion() {
        with(newAd()) {
            // Markup that is not VAST fails as a bad request.
            load("<html><body>not an ad</body></html>")
            assertEquals(listOf("failed BAD_REQUEST"), heard)
        }
        with(newAd()) {
            // A 404 for the media file fails the load with INTERNAL_ERROR.
            load(markup(media = "missing.mp4"))
            assertEquals(listOf("failed INTERNAL_ERROR"), heard)
        }
        with(newAd()) {
            // The server holds slow.mp4 for 3 s, well past the 300 ms timeout.
            load(markup(media = "slow.mp4"), timeout = 300.milliseconds)
            assertEquals(listOf("failed TIMEOUT"), heard)
        }
        with(newAd()) {
            // broken.mp4 downloads but is not a movie, so the failure only shows at playback: code
            // 400 goes to the Error tracker and the companion takes the video's place.
            load(markup(media = "broken.mp4"))
            show()
            waitUntil { hits("/error?code=400") == 1 }
            assertEquals(View.VISIBLE, view<View>(R.id.adn__companionRenderer).visibility)
        }
    }
}
