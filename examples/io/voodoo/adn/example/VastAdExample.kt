package io.voodoo.adn.example

import android.app.Activity
import android.os.Looper
import android.view.View
import com.sun.net.httpserver.HttpServer
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.fullscreen.FullscreenAd
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastActivity
import io.voodoo.adn.sdk.internal.core.fullscreen.vast.VastFullscreenAd
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.core.shared.model.FullscreenAdData
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnAdPlacement
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import kotlin.time.Duration.Companion.seconds
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The library's example, a host app's part: an activity run by Robolectric shows a VAST
 * interstitial (a 6 s video, then an image end card) that a server on this machine's loopback
 * serves, and prints what the ad's listener hears. Its command is in the README.
 */
@RunWith(RobolectricTestRunner::class)
class VastAdExample {

    @Test
    fun showAVastInterstitial() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}/${System.nanoTime()}"
        server.createContext("/") { exchange ->
            println("server: GET ${exchange.requestURI}")
            val body = when {
                exchange.requestURI.path.endsWith(".mp4") -> ByteBuffer.allocate(52)
                    .putInt(16).put("ftypisom".toByteArray()).putInt(0).putInt(36).put("moov".toByteArray())
                    .putInt(28).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(6000)
                    .array()
                exchange.requestURI.path.endsWith(".png") -> File("src/main/res/drawable/adn__ic_info.png").readBytes()
                else -> ByteArray(0)
            }
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        val markup = """<VAST version="3.0"><Ad><InLine><Impression>$base/impression</Impression><Creatives>
            <Creative><Linear><TrackingEvents><Tracking event="close">$base/close</Tracking></TrackingEvents>
            <MediaFiles><MediaFile type="video/mp4">$base/ad.mp4</MediaFile></MediaFiles></Linear></Creative>
            <Creative><CompanionAds><Companion>
            <StaticResource creativeType="image/png">$base/end.png</StaticResource>
            <TrackingEvents><Tracking event="creativeView">$base/creative-view</Tracking></TrackingEvents>
            </Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>"""

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var loaded = false
        val listener = object : FullscreenAd.Listener {
            override fun onAdLoaded() = println("listener: loaded").also { loaded = true }
            override fun onAdLoadFailed(error: AdnAdError) = println("listener: load failed, $error")
            override fun onAdShown() = println("listener: shown")
            override fun onAdClicked() = println("listener: clicked")
            override fun onAdDismissed() = println("listener: dismissed")
        }
        val layout = AdLayoutConfig(null, null, null, null, null, null, null, null)
        val ad = VastFullscreenAd(host, FullscreenAdData(AdnAdPlacement.INTERSTITIAL, markup, AdType.VAST, layout), listener)

        ad.load(10.seconds)
        while (!loaded) play(0.1)
        ad.show()
        play(0.1)
        // The system starts the activity that show asked for.
        val vast = Robolectric.buildActivity(VastActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The video plays to its end, then the end card's close button counts down its 5 s.
        play(12.0)
        vast.findViewById<View>(R.id.adn__companionCloseButton).performClick()
        play(1.0)
        ad.destroy()
        server.stop(0)
    }

    /**
     * Lets the given seconds pass on the main looper's clock, in steps that leave the downloads and
     * tracking requests time to run.
     */
    private fun play(seconds: Double) = repeat((seconds * 10).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(10)
    }
}
