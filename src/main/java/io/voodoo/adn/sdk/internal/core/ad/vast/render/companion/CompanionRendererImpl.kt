/*
 * Renders a VAST companion ad as a full layout: a container for the creative's view, a countdown
 * close button and a privacy button. The init block inflates the layout and wires both button
 * clicks, while init(options, interactor) styles the buttons and stores the interactor that
 * receives every callback. load builds a CompanionCreativeController that reports clicks, closes
 * and errors back through this view's CompanionCreativeInteractor methods. show starts the close
 * countdown and reveals the view, and destroy releases the controller.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx2.constraintlayout.widget.ConstraintLayout
import androidx2.core.view.ViewCompat
import androidx2.lifecycle.Lifecycle

import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdConfig
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastCompanionModel
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButton
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericIconButton
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericIconButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.alignChild
import io.voodoo.adn.sdk.internal.core.shared.ui.detachFromParent
import io.voodoo.adn.sdk.internal.core.shared.ui.secondToMillis

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

internal class CompanionRendererImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    CompanionRenderer,
    CompanionCreativeInteractor {

    /**
     * Only cancelled in destroy; nothing here launches work in it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Null until init(options, companionInteractor) runs, so earlier clicks and creative callbacks
     * are dropped by the safe calls.
     */
    private var interactor: CompanionInteractor? = null
    private var creativeController: CompanionCreativeController? = null


    private val dismissButton: CountdownButton
    private val resourceContainer: FrameLayout
    private val infoButton: GenericIconButton

    init {
        // Passing this as root attaches the inflated children, so the findViewById lookups below
        // resolve against them.
        inflate(context, R.layout.adn__view_companion_renderer, this)
        dismissButton = findViewById<CountdownButtonImpl>(R.id.adn__companionCloseButton)
            .also {
                it.setOnClick {
                    onCreativeClose()
                }
            }
        resourceContainer = findViewById(R.id.adn__companionContentLayout)
        infoButton = findViewById<GenericIconButtonImpl>(R.id.adn__companionPrivacyButton)
            .also { it.setOnClick { interactor?.onPrivacyClick() } }
    }

    override fun init(options: VastAdConfig, companionInteractor: CompanionInteractor) {
        this.interactor = companionInteractor
        setBackgroundColor(options.render.backgroundColor)
        renderInfoButton(options)
        renderDismissButton(options)
    }

    private fun renderDismissButton(config: VastAdConfig) {
        val buttonConfig = config.render.closeButton
        // The countdown is only configured here; it does not start until show calls
        // startCountdown.
        dismissButton.setCountdown(config.closeDelaySeconds.secondToMillis(), buttonConfig.mode)
        dismissButton.setVisible(true)
        dismissButton.setTag("AdClose")
        alignChild(dismissButton, buttonConfig)
        dismissButton.render(buttonConfig)
    }

    private fun renderInfoButton(config: VastAdConfig) {
        val buttonConfig = config.render.privacyButton
        infoButton.setVisible(true)
        alignChild(infoButton, buttonConfig)
        infoButton.render(buttonConfig)
    }

    /**
     * Failures go to onCreativeError. If create throws, creativeController keeps its previous value,
     * which is null on a first load, so renderingState() reports FAIL.
     */
    override suspend fun load(model: VastCompanionModel) {
        try {
            val creativeController = CompanionCreativeController.create(
                context,
                model.resource,
                this
            )
            // Stored before attaching and loading, so destroy can still release the controller if
            // a later step throws.
            this.creativeController = creativeController
            attachContentView(creativeController.adView())
            creativeController.load()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onCreativeError(e.message)
        }
    }

    /**
     * Reports FAIL whenever no controller exists, both before any load and after destroy.
     */
    override fun renderingState(): RenderState = creativeController?.renderingState() ?: RenderState.FAIL
    override fun forceClickSizeRatioAfterClick() = dismissButton.setClickSizeRatioAfterClick()
    override fun show() {
        // The countdown starts before the interactor hears onDisplayed and before the creative is
        // shown.
        dismissButton.startCountdown()
        interactor?.onDisplayed()
        creativeController?.show()
        visibility = VISIBLE
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        dismissButton.registerLifeCycle(lifecycle)
    }

    private fun attachContentView(view: View) {
        view.id = ViewCompat.generateViewId()
        // An Android view can have only one parent, so it is detached before addView;
        // removeAllViews keeps a single creative in the container.
        view.detachFromParent()
        resourceContainer.removeAllViews()
        resourceContainer.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // The creative is added hidden, and nothing in this class makes it visible again.
        view.visibility = INVISIBLE
    }

    private fun detachContentView() {
        resourceContainer.removeAllViews()
    }

    override fun onCreativeClose() {
        interactor?.onDismiss()
    }

    override fun onCreativeClick() {
        interactor?.onClickThrough()
        // After forwarding the click-through, the close button gets the same after-click change
        // that forceClickSizeRatioAfterClick applies.
        dismissButton.setClickSizeRatioAfterClick()
    }

    override fun onCreativeError(error: String?) {
        interactor?.onError(error)
        // After an error, the close countdown is stopped in addition to reporting to the
        // interactor.
        dismissButton.cancelCountDown()
    }

    /**
     * The view is hidden and the container emptied before the controller is destroyed. Clearing
     * the reference makes renderingState report FAIL and stops show from reaching the old
     * controller.
     */
    override fun destroy() {
        scope.cancel()
        visibility = GONE
        detachContentView()
        creativeController?.destroy()
        creativeController = null
    }
}
