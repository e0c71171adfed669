/*
 * Coordinates one MRAID ad. load builds a fresh MraidWebView, wires it to the visual metrics
 * tracker and the bridge, and places it in a FrameLayout container; it then passes the content to
 * the bridge and, on success, pushes the initial MRAID settings while leaving the views invisible.
 * show acts only after a successful load: it starts collecting JS commands and, for
 * non-interstitial placements, viewability and screen-metric updates in the shared scope, makes
 * the views visible and emits Impression. JS commands drive a small view-state machine whose
 * changes are mirrored to the bridge. destroy cancels the scope, which stops all collectors and
 * further events.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.render

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx2.core.view.ViewCompat

import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.MraidBridge
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.MraidBridgeImpl
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.MraidJsCommand
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.MraidViewVisualMetricsTracker
import io.voodoo.adn.sdk.internal.core.ad.mraid.helpers.MraidWebView
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidViewState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.ui.attachWithMatchParent
import io.voodoo.adn.sdk.internal.core.shared.utils.rootContainer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Main coordinator for MRAID ads
 */
internal class MraidAdControllerImpl(
    private val context: Context,
    private val placementType: MraidPlacementType,
    private val visualMetricsTracker: MraidViewVisualMetricsTracker = MraidViewVisualMetricsTracker(context),
    private val mraidBridge: MraidBridge = MraidBridgeImpl(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : MraidAdController {

    /**
     * Null means no load has finished since the last prepareAdViewToLoad; isLoaded is true only
     * once this holds Result.Success.
     */
    private var loadResult: Result<Unit, String>? = null

    private var mraidAdView: MraidWebView? = null
    private val adViewContainer = FrameLayout(context)

    /**
     * Local copy of the MRAID state; the command handlers read it to decide transitions, and the
     * reset to Loading during prepare is not sent to the bridge.
     */
    private var mraidViewState: MraidViewState = MraidViewState.Loading

    // event
    private val _event = MutableSharedFlow<MraidAdControllerEvent>()
    override val event: Flow<MraidAdControllerEvent> = _event

    /**
     * Emits in a coroutine on scope, so it never blocks the caller; once destroy has cancelled the
     * scope, new launches do not run and the event is lost. With no replay buffer, an event
     * emitted while nobody collects is also lost.
     */
    private fun onEvent(event: MraidAdControllerEvent) = scope.launch {
        _event.emit(event)
    }

    /**
     * Order matters: the WebView must be attached to the bridge before bridge.load, and
     * onLoadComplete needs the result to decide whether to send the MRAID settings.
     */
    override suspend fun load(content: String, option: MraidAdLoadOption): Result<Unit, String> {
        prepareAdViewToLoad(option)
        val result = mraidBridge.load(content)
        onLoadComplete(result)
        return result
    }

    override fun isLoaded(): Boolean = (loadResult is Result.Success)

    override fun show() {
        // Calling show before a successful load is a silent no-op, so no Impression is emitted.
        if (!isLoaded()) return
        prepareAdViewForDisplay()
        setAdViewVisibility(true)
        onEvent(MraidAdControllerEvent.Impression)
    }

    override fun adView(): FrameLayout = adViewContainer

    override fun setTag(value: String) {
        adViewContainer.tag = value
    }

    override fun destroy() {
        // Any exception is swallowed; if one step throws, the later teardown steps are skipped.
        runCatching {
            scope.cancel()
            visualMetricsTracker.destroy()
            mraidAdView?.destroy()
            mraidAdView = null
            mraidBridge.destroy()
        }
    }

    private fun prepareAdViewToLoad(option: MraidAdLoadOption) {

        mraidViewState = MraidViewState.Loading
        loadResult = null

        // Each load creates a new WebView with a generated id and replaces the reference held in
        // mraidAdView.
        val mraidAdView = MraidWebView(context)
        mraidAdView.id = ViewCompat.generateViewId()
        visualMetricsTracker.attachView(mraidAdView)
        mraidBridge.attachView(mraidAdView)
        mraidAdView.attachWithMatchParent(adViewContainer)
        // The container is attached to the root only for AttachToRoot; if rootContainer returns
        // null, it stays detached without any error.
        if (option == MraidAdLoadOption.AttachToRoot) context.rootContainer()?.let { adViewContainer.attachWithMatchParent(it) }

        this.mraidAdView = mraidAdView
    }

    private fun prepareAdViewForDisplay() {
        startListeningToMraidJsCommands()
        startListeningToVisualMetricsChanges()
    }

    private fun onLoadComplete(result: Result<Unit, String>) {
        // Only the first completion after a prepare is recorded; a later call leaves loadResult
        // and the views untouched.
        if (loadResult != null) return
        loadResult = result
        if (result is Result.Success) setMraidSettings()
        // The views stay invisible whether the load succeeded or failed, until show makes them
        // visible.
        setAdViewVisibility(false)
    }

    private fun setMraidSettings() {
        // Declares all five optional features unsupported and reports the ad viewable before it is
        // displayed.
        mraidBridge.sendMraidSupports(false, false, false, false, false)
        mraidBridge.sendMraidPlacementType(placementType)
        mraidBridge.sendMraidIsViewable(true)
        mraidBridge.sendMraidScreenMetrics(visualMetricsTracker.screenMetrics())
        // The state is Default, and already sent, by the time sendMraidReady runs.
        setMraidViewState(MraidViewState.Default)
        mraidBridge.sendMraidReady()
    }

    private fun setAdViewVisibility(isVisible: Boolean) {
        if (isVisible) {
            mraidAdView?.visibility = View.VISIBLE
            adViewContainer.visibility = View.VISIBLE
        } else {
            mraidAdView?.visibility = View.INVISIBLE
            adViewContainer.visibility = View.INVISIBLE
        }
    }

    private fun startListeningToVisualMetricsChanges() {
        // Interstitials never receive viewability or screen-metric updates after the initial
        // values sent at load.
        if (placementType == MraidPlacementType.Interstitial) return
        visualMetricsTracker.visibilityEvent
            .onEach { mraidBridge.sendMraidIsViewable(it) }
            .launchIn(scope)
        visualMetricsTracker.screenMetricsEvent
            .onEach { mraidBridge.sendMraidScreenMetrics(it.value) }
            .launchIn(scope)
    }

    private fun startListeningToMraidJsCommands() {
        mraidBridge.mraidJsCommands
            .onEach { command ->
                if (visualMetricsTracker.isVisible()) {
                    when (command) {
                        MraidJsCommand.Close -> handleMraidJsCommandClose()
                        is MraidJsCommand.Expand -> handleMraidJsCommandExpand(command)
                        is MraidJsCommand.Open -> handleMraidJsCommandOpen()
                        is MraidJsCommand.Resize -> handleMraidJsCommandResize(command)
                        is MraidJsCommand.SetOrientationProperties -> handleMraidJsCommandOrientation(command)
                        is MraidJsCommand.PlayVideo -> handlePlayVideo(command)
                    }
                } else {
                    fireMraidJsCommandError(
                        command,
                        "Can't open links when mraid container is not visible to the user"
                    )
                }
            }
            .launchIn(scope)
    }

    private fun handleMraidJsCommandOpen() {
        onEvent(MraidAdControllerEvent.ClickThrough)
    }

    private fun handleMraidJsCommandClose() {
        if (mraidAdView == null) return
        // From Default, Close hides the ad and emits Dismiss; from Resized or Expanded, it returns
        // to Default without Dismiss; from Loading or Hidden, it does nothing.
        if (mraidViewState == MraidViewState.Default) {
            setMraidViewState(MraidViewState.Hidden)
            onEvent(MraidAdControllerEvent.Dismiss)
        } else if (mraidViewState == MraidViewState.Resized || mraidViewState == MraidViewState.Expanded) {
            setMraidViewState(MraidViewState.Default)
        }
    }

    private fun handleMraidJsCommandExpand(expand: MraidJsCommand.Expand) {
        if (mraidAdView == null) {
            return fireMraidJsCommandError(expand, "Unable to expand after the WebView is destroyed")
        }

        // Expand on an interstitial is ignored without sending an error.
        if (placementType == MraidPlacementType.Interstitial) {
            return
        }

        // Expand is allowed only from Default or Resized; for example, a second Expand while
        // Expanded, or one while Hidden, is dropped without an error.
        if (mraidViewState != MraidViewState.Default &&
            mraidViewState != MraidViewState.Resized
        ) {
            return
        }
        setMraidViewState(MraidViewState.Expanded)
    }

    private fun handleMraidJsCommandResize(resize: MraidJsCommand.Resize) {
        if (mraidAdView == null) return fireMraidJsCommandError(
            resize,
            "Unable to resize after the WebView is destroyed"
        )
        // In Loading or Hidden, Resize is a no-op and sends no error.
        if (mraidViewState == MraidViewState.Loading ||
            mraidViewState == MraidViewState.Hidden
        ) run {
            // nothing to resize yet
        } else {
            // Expanded is checked before placement type, so an expanded ad gets the expanded-ad
            // error message.
            if (mraidViewState == MraidViewState.Expanded) {
                return fireMraidJsCommandError(resize, "Not allowed to resize from an already expanded ad")
            }
            if (placementType == MraidPlacementType.Interstitial) {
                return fireMraidJsCommandError(resize, "Not allowed to resize from an interstitial ad")
            }
            setMraidViewState(MraidViewState.Resized)
        }
    }

    private fun handleMraidJsCommandOrientation(properties: MraidJsCommand.SetOrientationProperties) {
        fireMraidJsCommandError(properties, "Not Implemented yet")
    }

    private fun handlePlayVideo(video: MraidJsCommand.PlayVideo) {
        fireMraidJsCommandError(video, "Not Implemented yet")
    }

    private fun fireMraidJsCommandError(command: MraidJsCommand, msg: String) {
        mraidBridge.sendMraidError(command, msg)
    }

    /**
     * Routing every command-driven transition through here keeps the local state and the state
     * reported to the bridge in step.
     */
    private fun setMraidViewState(state: MraidViewState) {
        mraidViewState = state
        mraidBridge.sendMraidViewState(state)
    }

    private companion object {
        const val HTML_LOADING_SCREEN_DELAY: Long = 1500
    }
}
