/*
 * Waits for an ExoPlayer that was not playing when found to reach the ready state. It then has the
 * volume tracker report its recorded mute state to the callback, and detaches itself.
 */
package p.haeg.adapters;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;


public final class PlayerStateListener implements Player.Listener {
    public final ExoPlayerVolumeTracker volumeTracker;
    public final ExoPlayer player;
    public final MuteCallback callback;

    public PlayerStateListener(ExoPlayerVolumeTracker volumeTracker, ExoPlayer exoPlayer, MuteCallback muteCallback) {

        this.volumeTracker = volumeTracker;
        this.player = exoPlayer;
        this.callback = muteCallback;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        // 3 is Player.STATE_READY
        if (playbackState == 3) {
            volumeTracker.dispatchVolumeState(player, callback);
            // Removing itself after the first ready state means a later return to ready, e.g.
            // after buffering, does not report again.
            player.removeListener(this);
        }
    }
}
