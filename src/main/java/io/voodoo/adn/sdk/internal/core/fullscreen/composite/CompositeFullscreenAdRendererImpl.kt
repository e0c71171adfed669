/*
 * Shows one fullscreen creative at a time in a content container, with a countdown dismiss button
 * and a privacy button laid over it. The constructor inflates the layout and sends button clicks
 * to the interactor. init then supplies the config and interactor, which the dismiss button needs
 * for its styling and delay. Each attachCreative call swaps the content, restyles the dismiss
 * button for the creative's index and restarts its countdown, until destroy hides the view and
 * empties it.
 */
package io.voodoo.adn.sdk.internal.core.fullscreen.composite

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx2.constraintlayout.widget.ConstraintLayout
import androidx2.core.view.ViewCompat
import androidx2.lifecycle.Lifecycle

import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdConfig
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButton
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.secondToMillis
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericIconButton
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericIconButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.alignChild
import io.voodoo.adn.sdk.internal.core.shared.ui.detachFromParent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

internal class CompositeFullscreenAdRendererImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), CompositeFullscreenAdRenderer {

    private companion object {
        const val MAIN_CREATIVE_INDEX = 0
        const val SECONDARY_CREATIVE_INDEX = 1
    }

    /**
     * Cancelled in destroy, so any coroutine launched here afterwards is cancelled at once rather
     * than running on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Both stay null until init runs, so button clicks before then are dropped and
     * renderCloseButton returns without styling anything.
     */
    private var interactor: CompositeFullscreenAdInteractor? = null
    private var config: CompositeAdConfig? = null

    private var index = 0

    private val dismissButton: CountdownButton
    private val container: FrameLayout
    private val infoButton: GenericIconButton

    init {
        inflate(context, R.layout.adn__view_composite_ad_renderer, this)

        tag = "AdCreativeClickThrough"
        dismissButton = (findViewById<CountdownButtonImpl>(R.id.adn__compositeAdCloseButton)).apply {
            setOnClick { onClose() }
        }
        container = findViewById(R.id.adn__compositeAdContentLayout)
        infoButton = (findViewById<GenericIconButtonImpl>(R.id.adn__compositeAdPrivacyButton)).apply {
            setOnClick { interactor?.onPrivacyClick() }
        }
    }

    override fun init(adConfig: CompositeAdConfig, adInteractor: CompositeFullscreenAdInteractor) {
        this.interactor = adInteractor
        this.config = adConfig
        setBackgroundColor(adConfig.render.backgroundColor)
        renderInfoButton(adConfig)
    }

    /**
     * Call only after init: with a null config the dismiss button keeps its earlier countdown and
     * styling, yet startCountdown still runs.
     */
    override fun attachCreative(adView: View, index: Int) {
        visibility = View.VISIBLE
        this.index = index
        attachContentView(adView)
        renderCloseButton(index)
        dismissButton.startCountdown()
    }

    // The main creative shows a skip button, the secondary one a close button.
    private fun renderCloseButton(index: Int) {
        // Only indices 0 and 1 have settings, so index 2 leaves the button as the previous
        // creative set it. Index 0 takes the skip settings and any other index up to 1 takes the
        // close ones, including negative values.
        if (index > SECONDARY_CREATIVE_INDEX) return
        val config = config ?: return
        val (render, duration, name) = if (index == MAIN_CREATIVE_INDEX) {
            Triple(config.render.skipButton, config.skipDelaySeconds, "AdSkip")
        } else {
            Triple(config.render.closeButton, config.closeDelaySeconds, "AdClose")
        }
        // The config holds delays in seconds, so they pass through secondToMillis before reaching
        // the countdown.
        dismissButton.setCountdown(duration.secondToMillis(), render.mode)
        dismissButton.setVisible(true)
        // The tag switches between the two names as the creative changes, so it always matches the
        // button's current role.
        dismissButton.tag = name
        alignChild(dismissButton, render)
        dismissButton.render(render)
    }

    private fun renderInfoButton(config: CompositeAdConfig) {
        val render = config.render.privacyButton
        infoButton.setVisible(true)
        alignChild(infoButton, render)
        infoButton.render(render)
    }

    override fun forceClickSizeRatioAfterClick() {
        dismissButton.setClickSizeRatioAfterClick()
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        dismissButton.registerLifeCycle(lifecycle)
    }

    private fun attachContentView(view: View) {
        view.id = ViewCompat.generateViewId()
        // A view can have only one parent and addView throws if it still has one, so it is
        // detached first. Clearing the container keeps at most one creative in it.
        view.detachFromParent()
        container.removeAllViews()
        container.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    private fun detachContentView() {
        container.removeAllViews()
    }

    private fun onClose() {
        interactor?.onCloseClick()
    }

    override fun destroy() {
        // The view stays GONE and empty after this; a later attachCreative makes it visible again
        // but cannot use the cancelled scope.
        scope.cancel()
        visibility = View.GONE
        detachContentView()
    }

}
