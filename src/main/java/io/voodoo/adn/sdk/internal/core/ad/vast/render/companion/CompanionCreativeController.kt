/*
 * Defines the contract for one companion creative view and chooses its implementation. create
 * sends static image resources to the image controller. Every other resource, including static
 * non-image ones, goes to the HTML controller. Each controller gets the resource's content and the
 * interactor that receives close, error and click callbacks.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

import android.content.Context
import android.view.View

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastResource
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState

internal interface CompanionCreativeController : Destroyable {
    fun adView(): View

    fun show()

    fun canShow(): Boolean

    fun renderingState(): RenderState

    suspend fun load()

    companion object {

        fun create(context: Context, resource: VastResource, interactor: CompanionCreativeInteractor): CompanionCreativeController {
            val content = resource.content()
            return if (resource is VastResource.Static && resource.isImageResource)
                CompanionImageCreativeController(context, content, interactor)
            else
                CompanionHtmlCreativeController(context, content, interactor)
        }
    }
}
