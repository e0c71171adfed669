/*
 * Mutes a VideoView ad and reports its length. attachCallback looks for a VideoView in the given
 * activity and installs an info listener on it. When rendering starts, the listener launches a
 * coroutine that sets the player's volume to zero and sends a MuteResult carrying the duration.
 * The launched job is kept so releaseResources can cancel a mute that has not run yet.
 */
package p.haeg.adapters

import android.app.Activity
import android.media.MediaPlayer
import android.widget.VideoView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VideoViewMuter(private val playerParams: PlayerParams2) :
    BasePlayer(playerParams),
    AdCallbackBinder {
    private var job: Job? = null

    override fun releaseResources() {
        // Cancelling stops only the pending coroutine; the info listener stays on the VideoView.
        job?.cancel()
        job = null
    }

    override fun attachCallback(activity: Any?, resultHandler: MuteCallback) {
        val videoView = ViewFinder.findViewByClassNames(activity as? Activity, arrayOf("android.widget.VideoView"))
        videoView?.let { view ->
            onViewNotFound(view)
            (view as? VideoView)?.let { videoViewInstance ->
                videoViewInstance.setOnInfoListener { mp, what, _ ->
                    if (mp != null && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // Each rendering-start event launches a new job and overwrites the stored
                        // reference, so only the latest job can be cancelled.
                        job = playerParams.scope().launch(playerParams.dispatcher()) {
                            muteAndReportDuration(mp, resultHandler)
                        }
                    }
                    // Returning true tells MediaPlayer that every info event was handled,
                    // including events this listener ignores.
                    true
                }
            }
        } ?: onViewNotFound(null)
    }

    private fun muteAndReportDuration(mp: MediaPlayer, callback: MuteCallback) {
        setMuted(mp)
        // The result is sent even if setMuted caught an exception. MediaPlayer reports duration in
        // milliseconds, and sendMuteResult widens it to Long.
        sendMuteResult(callback, mp.duration)
    }

    private fun setMuted(mp: MediaPlayer?) {
        try {
            // Both channels are set to 0f. Any exception, such as one from a player in the wrong
            // state, is logged rather than propagated.
            mp?.setVolume(0f, 0f)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    private fun sendMuteResult(callback: MuteCallback, videoLength: Int) {
        // Every result built here carries MuteErrorType.Unknown and true; only the length varies.
        callback.onMuteResult(
            MuteResult(
                MuteErrorType.Unknown,
                true,
                videoLength.toLong()
            )
        )
    }

    private fun onViewNotFound(player: Any?) {}
}
