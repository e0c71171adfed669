package io.voodoo.adn.sdk.internal.core.ad.mraid.render

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebView
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.webRequest
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerEvent.ClickThrough
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerEvent.Dismiss
import io.voodoo.adn.sdk.internal.core.ad.mraid.render.MraidAdControllerEvent.Impression
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MraidAdControllerImplTest.ScriptRecordingWebView::class])
class MraidAdControllerImplTest {

    /** Keeps every script that the bridge sends, where Robolectric keeps only the last URL. */
    @Implements(WebView::class)
    class ScriptRecordingWebView : ShadowWebView() {
        /**
         * Each entry is the call with its "javascript:mraidBridge." prefix removed, as the
         * expected lists spell it.
         */
        val scripts = mutableListOf<String>()

        @Implementation
        public override fun loadUrl(url: String) {
            scripts += url.removePrefix("javascript:mraidBridge.")
            // Still calls Robolectric's own loadUrl, so its record of the last URL stays as
            // before.
            super.loadUrl(url)
        }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val scope = CoroutineScope(Dispatchers.Main)
    private val events = mutableListOf<MraidAdControllerEvent>()
    private lateinit var controller: MraidAdControllerImpl
    /**
     * The ad view's first child is taken as the web view; the shadow under it holds the recorded
     * scripts.
     */
    private val webView get() = controller.adView().getChildAt(0) as WebView
    private val scripts get() = Shadow.extract<ScriptRecordingWebView>(webView).scripts

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Loads a creative, lets the page finish (or fail) through the installed client, and shows it. */
    private fun load(
        placement: MraidPlacementType,
        option: MraidAdLoadOption = MraidAdLoadOption.AttachToRoot,
        pageLoad: (WebView) -> Unit = { shadowOf(it).webViewClient.onPageFinished(it, it.url) },
    ): Result<Unit, String>? {
        controller = MraidAdControllerImpl(activity, placement)
        // Events are collected from the start, so the impression of show and everything after it
        // lands in events.
        controller.event.onEach { events += it }.launchIn(scope)
        var result: Result<Unit, String>? = null
        // The first idle starts the queued load before the page callback is played; the second
        // lets the load resume and set result, which stays null otherwise.
        scope.launch { result = controller.load("<script src=\"mraid.js\"></script>", option) }
        idle()
        pageLoad(webView)
        idle()
        return result
    }

    private fun loadAndShow(placement: MraidPlacementType) {
        load(placement)
        controller.show()
        idle()
        // Clears what load and show sent, so each test's expected list holds only the answers to
        // its commands.
        scripts.clear()
    }

    /** Plays a command as adn.mraid.js sends it: a navigation to an mraid:// URL. */
    private fun command(url: String) {
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, webRequest("mraid://$url")))
        idle()
    }

    /**
     * Formats notifyError as the bridge receives it: the message first, then the command's name.
     */
    private fun error(message: String, command: String) = "notifyError(\"$message\",\"$command\")"

    @Test
    fun loadsAnInterstitialHiddenInTheActivityAndSetsUpMraidEndingInReady() {
        assertEquals(Result.Success(Unit), load(MraidPlacementType.Interstitial))

        assertTrue(controller.isLoaded())
        // Set-up goes in this order: supports, placement, viewability, screen metrics, state
        // default, and notifyReady last.
        assertEquals(
            listOf(
                "setSupports(false,false,false,false,false)",
                "setPlacementType(\"interstitial\")",
                "setIsViewable(true)",
                "setScreenMetrics(320,470,0,0,320,470)",
                "setState(\"default\")",
                "notifyReady()",
            ),
            scripts,
        )
        // With the default AttachToRoot option, the ad view is attached to the activity's content
        // view but stays INVISIBLE until show.
        assertSame(activity.findViewById<ViewGroup>(android.R.id.content), controller.adView().parent)
        assertEquals(View.INVISIBLE, controller.adView().visibility)
    }

    @Test
    fun aPageErrorFailsTheLoadAndSetsUpNothing() {
        val failed = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // The None option leaves the ad view unattached, and the load fails with the page error's
        // description, with no set-up scripts sent.
        val result = load(MraidPlacementType.Interstitial, MraidAdLoadOption.None) {
            shadowOf(it).webViewClient.onReceivedError(it, webRequest("https://ad.example.com/"), failed)
        }

        assertEquals(Result.Failure("net::ERR_NAME_NOT_RESOLVED"), result)
        assertFalse(controller.isLoaded())
        assertEquals(emptyList<String>(), scripts)
        assertEquals(null, controller.adView().parent)
    }

    @Test
    fun showsAndTurnsTheCreativesCommandsIntoEventsAndAnswers() {
        loadAndShow(MraidPlacementType.Interstitial)
        val client = shadowOf(webView).webViewClient

        // An open with a url gives ClickThrough and sends no script; a resize from an interstitial
        // is refused, and the two commands after it answer Not Implemented yet.
        command("open?url=https%3A%2F%2Fshop.example.com")
        command("resize")
        command("setOrientationProperties?allowOrientationChange=true&forceOrientation=none")
        command("playVideo?url=movie.mp4")
        // A close of an interstitial sets the state hidden and emits Dismiss, while the ad view
        // itself stays VISIBLE.
        command("close")
        webView.visibility = View.INVISIBLE
        // With the web view invisible, open is refused with an error and gives no ClickThrough.
        command("open")

        assertEquals(View.VISIBLE, controller.adView().visibility)
        assertEquals(listOf(Impression, ClickThrough, Dismiss), events)
        assertEquals(
            listOf(
                error("Not allowed to resize from an interstitial ad", "resize"),
                error("Not Implemented yet", "setOrientationProperties"),
                error("Not Implemented yet", "playVideo"),
                "setState(\"hidden\")",
                error("Can't open links when mraid container is not visible to the user", "open"),
            ),
            scripts,
        )

        webView.visibility = View.VISIBLE
        val destroyedView = webView
        controller.destroy()
        assertTrue(client.shouldOverrideUrlLoading(destroyedView, webRequest("mraid://open")))
        idle()
        assertEquals(listOf(Impression, ClickThrough, Dismiss), events)
    }

    @Test
    fun anExpandedInlineAdRefusesResizeAndCloseReturnsItToDefault() {
        loadAndShow(MraidPlacementType.Inline)

        // From default, expand gives expanded, and resize is refused there; close brings an inline
        // ad back to default, not hidden, and without Dismiss, after which resize works.
        command("expand")
        command("resize")
        command("close")
        command("resize")

        assertEquals(
            listOf(
                "setState(\"expanded\")",
                error("Not allowed to resize from an already expanded ad", "resize"),
                "setState(\"default\")",
                "setState(\"resized\")",
            ),
            scripts,
        )
        assertEquals(listOf(Impression), events)
    }
}
