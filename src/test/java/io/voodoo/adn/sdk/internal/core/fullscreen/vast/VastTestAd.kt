package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sun.net.httpserver.HttpServer
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.ProgressbarConfig
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A loopback server for a VAST ad's markup, media and trackers, and a host activity that loads and
 * shows the ad through FullscreenAd, recording what its listener hears.
 */
internal class VastTestAd : FullscreenAd.Listener {
    private val hits = ConcurrentHashMap<String, Int>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.toString()
            hits.merge(path, 1, Int::plus)
            val body = when {
                path.endsWith("/video.mp4") -> movie(10_000)
                path.endsWith("/broken.mp4") -> "not a movie".toByteArray()
                path.endsWith("/slow.mp4") -> movie(10_000).also { Thread.sleep(3000) }
                path.endsWith(".png") -> File("src/main/res/drawable/adn__ic_info.png").readBytes()
                else -> ByteArray(0)
            }
            exchange.sendResponseHeaders(if (path.contains("missing")) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) exchange.responseBody.write(body)
            exchange.close()
        }
        start()
    }
    // A path of its own per run, so no downloaded file of an earlier run answers for it.
    val base = "http://127.0.0.1:${server.address.port}/${System.nanoTime()}"
    val heard = mutableListOf<String>()
    val host: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    lateinit var ad: FullscreenAd
    lateinit var vast: VastActivity

    fun imageCompanion() = """<StaticResource creativeType="image/png">$base/end.png</StaticResource>"""

    fun markup(media: String = "video.mp4", companion: String = imageCompanion()) = """
        <VAST version="3.0"><Ad><InLine>
          <Impression><![CDATA[$base/impression]]></Impression>
          <Error>$base/error?code=[ERRORCODE]</Error>
          <Creatives>
            <Creative><Linear>
              <TrackingEvents><Tracking event="close">$base/close</Tracking><Tracking event="mute">$base/mute</Tracking></TrackingEvents>
              <VideoClicks><ClickThrough>$base/landing</ClickThrough><ClickTracking>$base/click</ClickTracking></VideoClicks>
              <MediaFiles><MediaFile type="video/mp4">$base/$media</MediaFile></MediaFiles>
            </Linear></Creative>
            <Creative><CompanionAds><Companion>$companion
              <CompanionClickThrough>$base/end-landing</CompanionClickThrough>
              <CompanionClickTracking>$base/end-click</CompanionClickTracking>
              <TrackingEvents><Tracking event="creativeView">$base/creative-view</Tracking></TrackingEvents>
            </Companion></CompanionAds></Creative>
          </Creatives>
        </InLine></Ad></VAST>"""

    fun load(adm: String = markup(), timeout: Duration = 10.seconds) {
        val layout = AdLayoutConfig(null, null, null, null, null, null, null, ProgressbarConfig(null, true))
        val data = FullscreenAdData(AdnAdPlacement.INTERSTITIAL, adm, AdType.VAST, layout, privacyUrl = "$base/privacy")
        ad = VastFullscreenAd(host, data, this)
        ad.load(timeout)
        waitUntil(advanceMillis = 10) { heard.isNotEmpty() }
    }

    /** Shows the loaded ad and starts the VastActivity it asks for, as the system would. */
    fun show(): VastActivity {
        ad.show()
        idle()
        vast = Robolectric.buildActivity(VastActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle()
        return vast
    }

    /** The end card's creative view: an image, or the MRAID controller's container of its web view. */
    fun endCard(): View = view<ViewGroup>(R.id.adn__companionContentLayout).getChildAt(0)

    /** Waits until the end card is ready (by default, its image), lets the skip countdown end and skips. */
    fun skipToCompanion(ready: () -> Boolean = { (endCard() as ImageView).drawable != null }) {
        waitUntil(condition = ready)
        waitSeconds(5)
        view<View>(R.id.adn__linearSkipButton).performClick()
        idle()
    }

    fun <T : View> view(id: Int): T = vast.findViewById(id)

    fun hits(path: String) = hits[base.substringAfter(":${server.address.port}") + path] ?: 0

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds))

    /**
     * Runs main-looper work until the condition holds, while background downloads and trackers run;
     * the main looper's clock moves on by advanceMillis a round, never faster than the real one.
     */
    fun waitUntil(advanceMillis: Long = 0, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(advanceMillis))
            Thread.sleep(10)
        }
        idle()
        assertTrue("condition not met in time", condition())
    }

    fun stop() = server.stop(0)

    override fun onAdLoaded() { heard += "loaded" }
    override fun onAdLoadFailed(error: AdnAdError) { heard += "failed $error" }
    override fun onAdShown() { heard += "shown" }
    override fun onAdClicked() { heard += "clicked" }
    override fun onAdDismissed() { heard += "dismissed" }

    private fun movie(millis: Int): ByteArray = ByteBuffer.allocate(52).apply {
        putInt(16).put("ftypisom".toByteArray()).putInt(0)
        putInt(36).put("moov".toByteArray()).putInt(28).put("mvhd".toByteArray())
        putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis)
    }.array()
}
