/*
 * Shows a full-screen VAST ad in its own activity, passing the ad, config and orientation through
 * companion-object state instead of the Intent. showAd stores that state, launches a collector on
 * the shared event flow, then starts the activity. onCreate reads the state, builds linear and
 * optional companion controllers under one fullscreen controller, and republishes that
 * controller's events into the shared flow. On the first Dismiss event the collector clears the
 * stored ad, finishes the activity and lets showAd return, so showAd must run before the activity
 * is created.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.vast

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx2.appcompat.app.AppCompatActivity
import androidx2.constraintlayout.widget.ConstraintLayout

import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.vast.render.companion.CompanionControllerImpl
import io.voodoo.adn.sdk.internal.core.ad.vast.render.companion.CompanionRendererImpl
import io.voodoo.adn.sdk.internal.core.ad.vast.render.linear.LinearControllerImpl
import io.voodoo.adn.sdk.internal.core.ad.vast.render.linear.LinearRendererImpl
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdConfig
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdModel
import io.voodoo.adn.sdk.internal.core.shared.services.ExternalLinkHandler
import io.voodoo.adn.sdk.internal.core.shared.utils.disableBackPressed
import io.voodoo.adn.sdk.internal.core.shared.utils.hideSystemUI
import io.voodoo.adn.sdk.internal.core.shared.utils.setOrientation

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class VastActivity : AppCompatActivity() {

    companion object {
        /**
         * Held weakly so the static companion does not keep a finished activity alive; the getter
         * below yields null once it is collected.
         */
        private var _weakActivity: WeakReference<Activity?> = WeakReference(null)
        private var vastAd: VastAdModel? = null
        private var vastAdConfig: VastAdConfig? = null
        private var vastOrientation: Int? = null
        /**
         * Has no replay, so events reach only collectors already subscribed; the collector in
         * showAd is launched before the activity is started.
         */
        private val currentAdEvents = MutableSharedFlow<VastFullscreenAdEvent>()

        /**
         * Shows the ad, collects its events and forwards them to [onAdEvent].
         * It suspends until the Ad is finished to suspend the disappearance of all UI related to ad
         * NOTE: This function MUST suspend as long as the Ad is showing to trigger clean up at the end. i.e:
         * Ad is not shown anymore, content can unpause, etc...
         *
         * @param onAdEvent A listener for ad events
         */
        suspend fun showAd(
            activity: Activity,
            ad: VastAdModel,
            options: VastAdConfig,
            orientation: Int? = null,
            onAdEvent: (event: VastFullscreenAdEvent) -> Unit
        ) {
            vastAd = ad
            vastAdConfig = options
            // A null orientation falls back to the calling activity's current requested
            // orientation.
            vastOrientation = orientation ?: activity.requestedOrientation
            // withContext waits for its launched child, so showAd stays suspended until the
            // collector below ends.
            withContext(Dispatchers.Main) {
                launch {
                    try {
                        // onEach runs before firstOrNull checks each item, so the listener also
                        // receives Dismiss. Collection stops at that first Dismiss, and the
                        // finally block runs whether it ends that way or by cancellation.
                        currentAdEvents.onEach { onAdEvent(it) }.firstOrNull { it.isDismiss }
                    } finally {
                        vastAdConfig = null
                        vastAd = null
                        weakActivity?.finish()
                        weakActivity = null
                    }
                }
                activity.startActivity(Intent(activity, VastActivity::class.java))
            }
        }

        private val VastFullscreenAdEvent.isDismiss: Boolean
            get() = this == VastFullscreenAdEvent.Dismiss

        private var weakActivity: Activity?
            get() = _weakActivity.get()
            set(value) {
                _weakActivity = WeakReference(value)
            }
    }

    private var adController: VastFullscreenAdController? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this instance so the collector in showAd can finish it after dismissal.
        weakActivity = this
        val externalLinkHandler = ExternalLinkHandler(this)
        val vastAdConfig = vastAdConfig
        val vastAd = vastAd
        // The fields are null if showAd never set them or its collector already cleared them; the
        // screen then closes without rendering.
        if (vastAdConfig == null || vastAd == null) {
            Log.d("VastActivity", "Couldn't create ad controller: missing data in Intent")
            finish()
            return
        }
        hideSystemUI()
        disableBackPressed()
        setOrientation(vastOrientation)
        setContentView(R.layout.adn__activity_vast)
        val linearRenderer = findViewById<LinearRendererImpl>(R.id.adn__linearRenderer).apply {
            registerLifeCycle(lifecycle)
        }
        val linearController = LinearControllerImpl(
            vastAd.linear,
            linearRenderer,
            externalLinkHandler,
            vastAdConfig
        )
        val companionRenderer = findViewById<CompanionRendererImpl>(R.id.adn__companionRenderer).apply {
            registerLifeCycle(lifecycle)
        }
        // The companion is optional, and a null controller is passed on when the ad has none.
        val companionController = vastAd.companion?.let {
            CompanionControllerImpl(
                it,
                companionRenderer,
                externalLinkHandler,
                vastAdConfig
            )
        }
        val fullscreenAdController = VastFullscreenAdControllerImpl(
            vastAd,
            linearController,
            companionController,
            vastAdConfig
        )
        adController = fullscreenAdController
        // Each event is forwarded to the shared flow before the Dismiss check, so the showAd
        // listener sees the dismissal before this activity finishes.
        fullscreenAdController.event.onEach { event ->
            currentAdEvents.emit(event)
            if (event.isDismiss) finish()
        }.launchIn(scope)
        render(vastAdConfig)
        scope.launch { vastActivityOnCreateBlock(fullscreenAdController) }
    }

    private fun render(config: VastAdConfig) {
        findViewById<ConstraintLayout>(R.id.adn__vastLayout)
            .setBackgroundColor(config.render.backgroundColor)
    }

    /**
     * Hides the system UI again whenever focus returns, because the system bars can reappear while
     * the window is unfocused.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from the controller teardown or scope cancellation is suppressed, so
        // onDestroy does not throw.
        runCatching {
            adController?.destroy()
            scope.cancel()
        }
    }
}
