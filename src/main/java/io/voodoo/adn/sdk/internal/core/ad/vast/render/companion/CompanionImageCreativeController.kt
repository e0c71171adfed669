/*
 * Shows an image companion creative in an AdImageView, following the same load, show and destroy
 * contract as the HTML companion. Taps on the view reach the interactor as clicks, and load
 * records PROGRESS and then SUCCESS or FAIL.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

import android.content.Context

import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.ui.AdImageView

internal class CompanionImageCreativeController(
    private val context: Context,
    private val content: String,
    private val interactor: CompanionCreativeInteractor,
    private val adView: AdImageView = AdImageView(context = context)
) : CompanionCreativeController {

    private var renderState: RenderState = RenderState.NONE

    init {
        adView.setOnClickListener { interactor.onCreativeClick() }
        adView.setTag("AdCompanionImage")
    }

    override suspend fun load() {
        renderState = RenderState.PROGRESS
        // Suspends until the view finishes loading content; a failure also goes to the interactor
        // as an error.
        when (val result = adView.load(content)) {
            is Result.Failure -> {
                renderState = RenderState.FAIL
                interactor.onCreativeError(result.value)
            }
            is Result.Success -> {
                renderState = RenderState.SUCCESS
            }
        }
    }

    override fun renderingState(): RenderState = renderState

    /**
     * Relies on the view's own loaded flag, not renderState.
     */
    override fun canShow(): Boolean = adView.isLoaded()

    override fun show() {
        adView.show()
    }

    override fun adView(): AdImageView = adView

    override fun destroy() {
        adView.destroy()
        // Reset comes after the view is destroyed, mirroring the HTML companion.
        renderState = RenderState.NONE
    }
}
