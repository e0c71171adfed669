package p.haeg.adapters;

import com.google.android.exoplayer2.ExoPlayer;

import kotlin2.Metadata;
import kotlin2.Unit;
import kotlin2.jvm.functions.Function1;
import kotlin2.jvm.internal.DefaultConstructorMarker;
import kotlin2.jvm.internal.Intrinsics;

@Metadata(d1 = {"\u0000:\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u0000\u0018\u0000 \u00142\u00020\u00012\u00020\u0002:\u0001\bB\u000f\u0012\u0006\u0010\u0011\u001a\u00020\u0010¢\u0006\u0004\b\u0012\u0010\u0013J\u001a\u0010\b\u001a\u00020\u00072\b\u0010\u0004\u001a\u0004\u0018\u00010\u00032\u0006\u0010\u0006\u001a\u00020\u0005H\u0016J\b\u0010\t\u001a\u00020\u0007H\u0016J\u0018\u0010\b\u001a\u00020\u00072\u0006\u0010\u000b\u001a\u00020\n2\u0006\u0010\u0006\u001a\u00020\u0005H\u0002J\u0010\u0010\b\u001a\u00020\f2\u0006\u0010\u000b\u001a\u00020\nH\u0002J \u0010\b\u001a\u00020\u00072\u0006\u0010\u0006\u001a\u00020\u00052\u0006\u0010\r\u001a\u00020\f2\u0006\u0010\u000f\u001a\u00020\u000eH\u0002¨\u0006\u0015"}, d2 = {"Lp/haeg/w/b8;", "Lp/haeg/w/oi;", "Lp/haeg/w/mi;", "", "any", "Lp/haeg/w/pi;", "callback", "", "a", "releaseResources", "Lcom/google/android/exoplayer2/ExoPlayer;", "player", "Lp/haeg/w/ji;", "playbackState", "", "duration", "Lp/haeg/w/ui;", "playerParams", "<init>", "(Lp/haeg/w/ui;)V", "d", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class ExoPlayerVolumeTracker extends BaseVolumeTracker implements AdCallbackBinder {

    public static final Companion Companion = new Companion(null);

    public ExoPlayerVolumeTracker(PlayerParams2 playerParams2) {
        super(playerParams2);
        Intrinsics.checkNotNullParameter(playerParams2, "playerParams");
    }

    @Override
    public void releaseResources() {
        releaseTracking();
    }

    @Override // p.haeg.adapters.AdCallbackBinder
    public void attachCallback(Object any, MuteCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (!AudioSupport.isSupported()) {
            return;
        }
        if (any == null) {
            return;
        }
        if (!ClassAvailability.isAvailable("com.google.android.exoplayer2.ExoPlayer")) {
            return;
        }
        Function1<ExoPlayer, Unit> onPlayer = player -> {
            if (player != null) {
                // Mutes the player right away; the state is reported once it plays
                resolveVolumeState(player);
                if (player.isPlaying()) {
                    dispatchVolumeState(player, callback);
                } else {
                    if (!ClassAvailability.isAvailable("com.google.android.exoplayer2.Player")) {
                        return Unit.INSTANCE;
                    }
                    try {
                        player.addListener(new PlayerStateListener(this, player, callback));
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }
            return Unit.INSTANCE;
        };
        attachWhenAvailable(ExoPlayer.class, any, onPlayer);
    }

    public final void dispatchVolumeState(ExoPlayer player, MuteCallback callback) {
        sendState(callback, resolveVolumeState(player), player.getDuration());
    }

    public final MuteErrorType resolveVolumeState(ExoPlayer player) {
        if (player.getVolume() == 0.0f) {
            return MuteErrorType.Muted;
        }
        player.setVolume(0.0f);
        return MuteErrorType.UnMuted;
    }

    public final void sendState(MuteCallback callback, MuteErrorType resolveState, long duration) {
        callback.onMuteResult(new MuteResult(resolveState, true, duration, null, 8, null));
    }

    @Metadata(d1 = {"\u0000\u0010\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0010\u000e\n\u0002\b\u0006\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002¢\u0006\u0004\b\u0006\u0010\u0007R\u0014\u0010\u0003\u001a\u00020\u00028\u0006X\u0086T¢\u0006\u0006\n\u0004\b\u0003\u0010\u0004R\u0014\u0010\u0005\u001a\u00020\u00028\u0006X\u0086T¢\u0006\u0006\n\u0004\b\u0005\u0010\u0004¨\u0006\b"}, d2 = {"Lp/haeg/w/b8$a;", "", "", "EXO_PLAYER_CLASS_FULL_NAME", "Ljava/lang/String;", "INTERNAL_PLAYER_CLASS_FULL_NAME", "<init>", "()V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

    }
}
