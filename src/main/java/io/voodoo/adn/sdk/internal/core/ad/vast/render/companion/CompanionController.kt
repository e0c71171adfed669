/*
 * Three parties meet here. The owner drives the controller through load and then show, the
 * renderer draws the end card and calls back through CompanionInteractor, and the outcomes leave
 * as VastCompanionEvent on event.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdConfig
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastCompanionModel
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.utils.LifecycleAware
import kotlinx.coroutines.flow.Flow

/**
 * Drives a VAST ad's end card; its renderer reports back through the CompanionInteractor side.
 */
internal interface CompanionController : CompanionInteractor, Destroyable {
    val event: Flow<VastCompanionEvent>
    suspend fun load()
    suspend fun show()
    fun renderingState(): RenderState
    fun onLinearClickThrough()
}

internal interface CompanionInteractor {
    fun onDismiss()
    fun onError(error: String?)
    fun onDisplayed()
    fun onClickThrough()
    fun onPrivacyClick()
}

internal interface CompanionRenderer : Destroyable, LifecycleAware {
    /**
     * init hands the renderer its config and the interactor it reports to, so it must come before
     * load and show.
     */
    fun init(options: VastAdConfig, companionInteractor: CompanionInteractor)
    suspend fun load(model: VastCompanionModel)
    fun renderingState(): RenderState
    fun forceClickSizeRatioAfterClick()
    fun show()
}

internal sealed class VastCompanionEvent {
    /**
     * The message is nullable, since onError may pass null.
     */
    data class Error(val message: String?) : VastCompanionEvent()
    data object Displayed : VastCompanionEvent()
    data object Dismiss : VastCompanionEvent()
    data object ClickThrough : VastCompanionEvent()
}
