package p.haeg.adapters;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import kotlin2.Metadata;

@Metadata(d1 = {"\u0000\u0017\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002*\u0001\u0000\b\n\u0018\u00002\u00020\u0001J\u0010\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0016¨\u0006\u0006"}, d2 = {"p/haeg/w/b8$b$a", "Lcom/google/android/exoplayer2/Player$Listener;", "", "playbackState", "", "onPlaybackStateChanged", "appharbr_release"}, k = 1, mv = {1, 8, 0})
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
        }
    }
}
