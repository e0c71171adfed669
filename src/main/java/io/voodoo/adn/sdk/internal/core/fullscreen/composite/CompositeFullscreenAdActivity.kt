/*
 * Puts a composite ad on screen. start parks the controller in a static field and launches this
 * activity. onCreate takes the controller, sets up the screen, attaches a new renderer and shows
 * the ad. The activity finishes when the controller emits Dismiss. The controller stays owned by
 * CompositeFullscreenAdImpl, whose destroy releases it.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx2.appcompat.app.AppCompatActivity
import io.voodoo.adn.sdk.internal.core.shared.utils.disableBackPressed
import io.voodoo.adn.sdk.internal.core.shared.utils.hideSystemUI
import io.voodoo.adn.sdk.internal.core.shared.utils.setOrientation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Shows a loaded composite ad fullscreen in a CompositeFullscreenAdRendererImpl, and closes on the
 * ad's Dismiss.
 */
internal class CompositeFullscreenAdActivity : AppCompatActivity() {

    companion object {
        /** Handed from start to onCreate; no Intent extra can carry a controller. */
        private var pendingController: CompositeFullscreenAdController? = null

        fun start(activity: Activity, controller: CompositeFullscreenAdController) {
            pendingController = controller
            activity.startActivity(Intent(activity, CompositeFullscreenAdActivity::class.java))
        }
    }

    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no controller handed over there is nothing to show, so the activity closes at once.
        val controller = pendingController ?: return finish()
        // Cleared at once, so any later onCreate without a new start finishes.
        pendingController = null
        hideSystemUI()
        disableBackPressed()
        setOrientation(controller.adOrientation())
        val renderer = CompositeFullscreenAdRendererImpl(this).apply { registerLifeCycle(lifecycle) }
        setContentView(renderer)
        // Attached before show is launched, so the controller has a screen to put creatives on.
        controller.attachRender(renderer)
        controller.event.onEach { if (it == CompositeFullscreenAdEvent.Dismiss) finish() }.launchIn(scope)
        scope.launch { controller.show() }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
