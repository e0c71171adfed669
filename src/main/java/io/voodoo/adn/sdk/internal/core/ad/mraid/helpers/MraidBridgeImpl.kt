/*
 * One object serves both directions. Each send becomes a JavaScript call string that the attached
 * view runs, and the same object is the listener the view asks about every navigation. With no
 * view attached, or after destroy, sends do nothing and load returns a Failure.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import android.net.Uri
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidViewState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONObject

/**
 * Sends the state as calls to adn.mraid.js's mraidBridge object, and reads the commands from the
 * mraid:// URLs that the page navigates to. Commands arriving while nobody collects are dropped.
 */
internal class MraidBridgeImpl : MraidBridge, MraidJsCommandListener {

    private var webView: MraidWebView? = null

    /**
     * The extra buffer lets tryEmit succeed without suspending. With no subscriber a value is
     * simply dropped; with subscribers and 64 values pending, tryEmit returns false and the
     * command is lost.
     */
    private val _mraidJsCommands = MutableSharedFlow<MraidJsCommand>(extraBufferCapacity = 64)
    override val mraidJsCommands: Flow<MraidJsCommand> = _mraidJsCommands

    override fun attachView(view: MraidWebView) {
        webView = view
        view.setMraidJsCommandListener(this)
    }

    override suspend fun load(content: String): Result<Unit, String> =
        webView?.load(content) ?: Result.Failure("No web view to load into")

    override fun handleUrlLoading(uri: Uri): Boolean {
        if (uri.scheme != MraidJsCommand.SCHEME) return false
        MraidJsCommand.from(uri)?.let { _mraidJsCommands.tryEmit(it) }
        return true
    }

    override fun sendMraidSupports(sms: Boolean, tel: Boolean, calendar: Boolean, storePicture: Boolean, inlineVideo: Boolean) =
        call("setSupports", sms, tel, calendar, storePicture, inlineVideo)

    override fun sendMraidPlacementType(placementType: MraidPlacementType) =
        call("setPlacementType", placementType.value)

    override fun sendMraidIsViewable(isViewable: Boolean) = call("setIsViewable", isViewable)

    override fun sendMraidScreenMetrics(metrics: MraidScreenMetrics) = with(metrics) {
        call("setScreenMetrics", screenWidth, screenHeight, x, y, width, height)
    }

    override fun sendMraidViewState(state: MraidViewState) = call("setState", state.value)

    override fun sendMraidReady() = call("notifyReady")

    override fun sendMraidError(command: MraidJsCommand, message: String) =
        call("notifyError", message, command.name)

    override fun destroy() {
        webView = null
    }

    private fun call(function: String, vararg args: Any) {
        // Strings are JSON-quoted so that quotes and backslashes stay inside the literal; other
        // values use toString. For example, setIsViewable(true) sends
        // mraidBridge.setIsViewable(true), and setState sends mraidBridge.setState("default").
        val arguments = args.joinToString(",") { if (it is String) JSONObject.quote(it) else it.toString() }
        webView?.sendJs("mraidBridge.$function($arguments)")
    }
}
