/*
 * Mutes an ExoPlayer found inside an ad object and reports whether it was already muted.
 * attachCallback locates the player through the base class's findPlayer and records its volume
 * state, muting it as a side effect. It reports right away when the player is playing, and
 * otherwise through a PlayerStateListener once playback is ready. The recorded state lives in a
 * field shared between the lambda and dispatchVolumeState.
 */
package p.haeg.adapters;

import com.google.android.exoplayer2.ExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExoPlayerVolumeTracker extends BasePlayer implements AdCallbackBinder {

    public static final Companion Companion = new Companion(null);
    /**
     * Written by the player lambda before any dispatch; dispatchVolumeState reads it, so it must
     * be resolved first.
     */
    private MuteErrorType volumeState;

    public ExoPlayerVolumeTracker(PlayerParams2 playerParams2) {
        super(playerParams2);
        Intrinsics.checkNotNullParameter(playerParams2, "playerParams");
    }

    @Override
    public void releaseResources() {
        releasePlayer();
    }

    @Override // p.haeg.adapters.AdCallbackBinder
    public void attachCallback(Object any, MuteCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Each guard returns without ever calling the callback: audio support missing, no ad
        // object, or no ExoPlayer class at runtime.
        if (!AudioSupport.isSupported()) {
            return;
        }
        if (any == null) {
            return;
        }
        if (!ClassAvailability.isClassAvailable("com.google.android.exoplayer2.ExoPlayer")) {
            return;
        }
        Function1<ExoPlayer, Unit> onPlayer = player -> {
            if (player != null) {
                // Mutes the player right away; the state is reported once it plays
                volumeState = resolveVolumeState(player);
                if (player.isPlaying()) {
                    dispatchVolumeState(player, callback);
                } else {
                    if (!ClassAvailability.isClassAvailable("com.google.android.exoplayer2.Player")) {
                        return Unit.INSTANCE;
                    }
                    try {
                        // A player that is not yet playing reports later from the listener; if
                        // adding it throws, the error is logged and the callback is never called.
                        player.addListener(new PlayerStateListener(this, player, callback));
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
            return Unit.INSTANCE;
        };
        findPlayer(ExoPlayer.class, any, onPlayer);
    }

    public final void dispatchVolumeState(ExoPlayer player, MuteCallback callback) {
        sendState(callback, volumeState, player.getDuration());
    }

    /**
     * Volume 0.0 reports Muted and changes nothing; any other volume, e.g. 0.5, is set to 0.0 and
     * reported as UnMuted, describing the state before muting.
     */
    public final MuteErrorType resolveVolumeState(ExoPlayer player) {
        if (player.getVolume() == 0.0f) {
            return MuteErrorType.Muted;
        }
        player.setVolume(0.0f);
        return MuteErrorType.UnMuted;
    }

    public final void sendState(MuteCallback callback, MuteErrorType resolveState, long duration) {
        // The result carries true as its second argument and null as its last, with the duration
        // taken from the player at dispatch time.
        callback.onMuteResult(new MuteResult(resolveState, true, duration, null));
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

    }
}
