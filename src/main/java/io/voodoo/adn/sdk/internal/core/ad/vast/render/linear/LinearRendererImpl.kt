/*
 * Plays a linear video ad and overlays mute, privacy, skip and call-to-action controls on it. The
 * constructor inflates the layout, wires the clicks and subscribes to the player's playing,
 * progress, error and first-frame flows on a main-thread scope. Each of those events is forwarded
 * to the interactor. Call init before show: events that arrive earlier find a null interactor and
 * are dropped. destroy cancels the subscriptions and scope, releases the skip button and player,
 * and clears the interactor.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx2.constraintlayout.widget.ConstraintLayout
import androidx2.lifecycle.Lifecycle
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.PlaybackProgress
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdConfig
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastLinearModel
import io.voodoo.adn.sdk.internal.core.shared.model.ClickCoordinate
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButton
import io.voodoo.adn.sdk.internal.core.shared.ui.CountdownButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericIconButton
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericIconButtonImpl
import io.voodoo.adn.sdk.internal.core.shared.ui.GenericTextButton
import io.voodoo.adn.sdk.internal.core.shared.ui.alignChild
import io.voodoo.adn.sdk.internal.core.shared.ui.secondToMillis
import io.voodoo.adn.sdk.internal.core.shared.ui.setCoordinateClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class LinearRendererImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), LinearRenderer {
    /**
     * Runs on the main dispatcher so the flow collectors can update views directly. It is
     * cancelled in destroy, which stops every collector launched in it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Null until init and again after destroy. Every callback goes through a safe call, so events
     * outside that window are ignored.
     */
    private var interactor: LinearInteractor? = null
    private val playerView: StyledPlayerView
    private val videoPlayer: VideoPlayer
    private val playerProgressBar: ProgressBar
    private val ctaButton: GenericTextButton
    private val muteButton: GenericIconButton
    private val infoButton: GenericIconButton
    private val skipButton: CountdownButton

    /**
     * Holds the four collector jobs so destroy can cancel each one explicitly.
     */
    private val jobs: List<Job>

    init {
        inflate(context, R.layout.adn__view_linear_renderer, this)

        findViewById<View>(R.id.adn__linearClickThroughView).apply {
            tag = "AdLinearClickThrough"
            // The lambda reads skipButton, which is assigned further down in this init block. This
            // works because the listener only runs on a click, after construction has finished.
            // The click coordinate is passed with this view and the skip button to
            // ClickCoordinate.build before it reaches the interactor.
            setCoordinateClickListener { coordinate ->
                skipButton.setClickSizeRatioAfterClick()
                interactor?.onClickThrough(ClickCoordinate.build(coordinate, this, skipButton as View))
            }
        }

        playerView = findViewById(R.id.adn__linearVideoView)
        videoPlayer = SimplifiedExoPlayer(context, playerView)

        playerProgressBar = findViewById(R.id.adn__linearProgressBar)
        ctaButton = findViewById(R.id.adn__ctaButton)

        // Collection starts at construction time, before init has set the interactor, so any
        // emissions before init only update local view state.
        jobs = listOf(
            videoPlayer.isPlaying.onEach { isRendering ->
                interactor?.onIsPlaying(isRendering)
                // The screen stays awake exactly while the player reports it is playing.
                playerView.keepScreenOn = isRendering
            }.launchIn(scope),
            videoPlayer.playbackProgress.onEach { progress ->
                interactor?.onProgress(progress)
                // Progress is forwarded to the interactor even when the progress bar is disabled;
                // only the bar update checks the enabled flag.
                updateVideoProgressBar(progress)
            }.launchIn(scope),
            videoPlayer.lastError.filterNotNull()
                .onEach { cause -> interactor?.onError(cause) }
                .launchIn(scope),
            // Only react once the first frame has actually been rendered
            videoPlayer.renderedFirstFrame.filter { it }
                .onEach { interactor?.onDisplayed() }
                .launchIn(scope),
        )

        muteButton = findViewById<GenericIconButtonImpl>(R.id.adn__linearMuteButton).apply {
            setOnClick {
                // Toggles against the player's current mute state rather than the icon. setIsMute
                // then updates both the icon and the player, so they cannot drift apart.
                val mute = !videoPlayer.isMute
                setIsMute(mute)
                interactor?.onMuteChange(mute)
            }
        }
        infoButton = findViewById<GenericIconButtonImpl>(R.id.adn__linearPrivacyButton).apply {
            setOnClick {
                interactor?.onPrivacyClick()
            }
        }
        skipButton = findViewById<CountdownButtonImpl>(R.id.adn__linearSkipButton).apply {
            setOnClick {
                interactor?.onSkip()
            }
        }
    }

    /**
     * Both the player and the skip countdown observe the host lifecycle.
     */
    override fun registerLifeCycle(lifecycle: Lifecycle) {
        videoPlayer.registerLifeCycle(lifecycle)
        skipButton.registerLifeCycle(lifecycle)
    }

    override fun init(options: VastAdConfig, linearInteractor: LinearInteractor) {
        // Set first so the interactor is in place before any controls are configured.
        interactor = linearInteractor

        setBackgroundColor(options.render.backgroundColor)

        renderMuteButton(options)
        renderInfoButton(options)
        renderSkipButton(options)
        renderCTAButton(options)
        // The progress bar's enabled flag set here is what later updates check.
        renderPlayerProgress(options)
    }

    /**
     * Playback starts first, then the skip countdown, and only then does the view become visible.
     */
    override suspend fun show(linear: VastLinearModel) {
        videoPlayer.play(linear.localMediaResource.absolutePath)
        skipButton.startCountdown()
        visibility = View.VISIBLE
    }

    private fun renderMuteButton(config: VastAdConfig) {
        if (config.canMute) {
            val muteButton = config.render.muteButton
            this.muteButton.setVisible(true)
            alignChild(this.muteButton, muteButton)
            this.muteButton.render(muteButton)
        } else {
            this.muteButton.setVisible(false)
        }

        // Applied even when the mute button is hidden, so the configured initial mute state always
        // reaches the player.
        setIsMute(config.isMute)
    }

    private fun renderInfoButton(config: VastAdConfig) {
        val privacyButton = config.render.privacyButton
        // Unlike the other controls, the privacy button has no config flag and is always shown.
        infoButton.setVisible(true)
        alignChild(infoButton, privacyButton)
        infoButton.render(privacyButton)
    }

    private fun setIsMute(mute: Boolean) {
        muteButton.run {
            if (mute) showSecondaryIcon() else showPrimaryIcon()
        }
        videoPlayer.isMute = mute
    }

    private fun renderSkipButton(config: VastAdConfig) {
        if (config.skipEnabled) {
            val skipView = config.render.skipButton
            // The delay is converted from seconds with secondToMillis and passed with the skip
            // view's mode. When skip is disabled, setCountdown is not called here.
            skipButton.setCountdown(config.skipDelaySeconds.secondToMillis(), skipView.mode)
            skipButton.setVisible(true)
            alignChild(skipButton, skipView)
            skipButton.render(skipView)
            skipButton.tag = "AdSkip"
        } else {
            skipButton.setVisible(false)
        }
    }

    private fun renderCTAButton(config: VastAdConfig) {
        if (config.ctaEnabled) {
            val ctaButton = config.render.ctaButton
            this.ctaButton.setVisible(true)
            alignChild(this.ctaButton, ctaButton)
            this.ctaButton.render(ctaButton)
        } else {
            this.ctaButton.setVisible(false)
        }
    }

    private fun renderPlayerProgress(config: VastAdConfig) {
        if (config.progressBarEnabled) {
            val progressBar = config.render.progressBar
            playerProgressBar.visibility = View.VISIBLE
            // isEnabled also acts as the flag that updateVideoProgressBar checks, so a disabled
            // bar ignores progress updates.
            playerProgressBar.isEnabled = true
            playerProgressBar.progressTintList =
                ColorStateList.valueOf(progressBar.tint)
        } else {
            playerProgressBar.visibility = View.GONE
            playerProgressBar.isEnabled = false
        }
    }

    override fun destroy() {
        visibility = View.GONE
        // Collectors are cancelled before the player is destroyed, so no flow callback runs
        // against a released player.
        jobs.forEach(Job::cancel)
        scope.cancel()
        skipButton.destroy()
        videoPlayer.destroy()
        // Cleared last. Any callback still queued then hits the null interactor and is skipped.
        interactor = null
    }

    private fun updateVideoProgressBar(progress: PlaybackProgress?) {
        // When the bar is disabled, progress is ignored entirely.
        if (playerProgressBar.isEnabled) {
            when (progress) {
                is PlaybackProgress.Position -> {
                    // Both values are in milliseconds. For example, a total of 30000 and a current
                    // position of 12000 give max 30000 and progress 12000, so the bar is 40% full.
                    // Progress values other than Position leave the bar at its last value.
                    playerProgressBar.max = progress.totalDurationMillis.toInt()
                    playerProgressBar.progress = progress.currentPositionMillis.toInt()
                }
                else -> Unit
            }
        }
    }
}
