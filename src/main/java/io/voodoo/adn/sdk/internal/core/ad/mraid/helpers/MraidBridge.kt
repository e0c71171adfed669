/*
 * A view must be attached before load or any send, since the implementation loads into that view
 * and runs its scripts there; commands from the page arrive on mraidJsCommands for the owner to
 * collect.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidViewState
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import kotlinx.coroutines.flow.Flow

/**
 * The two ways between the app and the creative's MRAID API (adn.mraid.js): the state the app
 * sends to the page, and the commands the page sends to the app.
 */
internal interface MraidBridge : Destroyable {
    val mraidJsCommands: Flow<MraidJsCommand>
    fun attachView(view: MraidWebView)
    suspend fun load(content: String): Result<Unit, String>
    /**
     * The five flags go to the page in this order, as positional arguments.
     */
    fun sendMraidSupports(sms: Boolean, tel: Boolean, calendar: Boolean, storePicture: Boolean, inlineVideo: Boolean)
    fun sendMraidPlacementType(placementType: MraidPlacementType)
    fun sendMraidIsViewable(isViewable: Boolean)
    fun sendMraidScreenMetrics(metrics: MraidScreenMetrics)
    fun sendMraidViewState(state: MraidViewState)
    fun sendMraidReady()
    /**
     * The error carries the name of the command that failed, so the page can match it.
     */
    fun sendMraidError(command: MraidJsCommand, message: String)
}
