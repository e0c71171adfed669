/*
 * Mutes the AudioTrack behind an ad. Attaching a non-null ad object builds a DynamicPoller from
 * the player config; its supplier searches the object for an AudioTrack and its consumer sets any
 * track it receives to volume 0. Polling is skipped when audio support is missing or the
 * configured search depth is negative, and releaseResources releases the poller and drops it.
 */
package p.haeg.adapters;

import android.media.AudioTrack;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class AudioTrackPlayer extends BasePlayer implements AdCallbackBinder {

    public DynamicPoller<AudioTrack> dynamicPoller;
    public final PlayerParams2 playerParams;

    public AudioTrackPlayer(PlayerParams2 playerParams) {
        super(playerParams);
        this.playerParams = playerParams;
    }

    public final <T> void verifyAudioTrack(T audioTrek) {
        if (audioTrek != null) {
        }
    }

    public final void initDynamicPoller(Object audioTrack) {
        if (shouldSkipPolling()) {
            return;
        }

        traceEvent(audioTrack);
        // The timeout is configured in seconds and converted, so 5 becomes 5000 ms; the label
        // passed after the ad unit id is the network and format joined by a space.
        dynamicPoller = DynamicPoller.Companion.create(
                new PollerParams(getPlayerConfig().getAudioTrackInitialDelay(),
                        TimeUnit.SECONDS.toMillis(getPlayerConfig().getAudioTrackTimeout()),
                        getPlayerConfig().getAudioTrackDelayMultiplayer(),
                        playerParams.getAdUnitId(), playerParams.getAdNetwork() + " " + playerParams.getAdFormat(),
                        "AudioTrack"),
                () -> getAudioTrack(audioTrack),
                audioTrek -> {
                    verifyAudioTrack(audioTrek);
                    if (audioTrek != null) {
                        // A failing setVolume is logged and caught here, so the error does not
                        // propagate out of the consumer.
                        try {
                            audioTrek.setVolume(0.0F);
                        } catch (Throwable e) {
                            Logger.logException(e);
                        }
                    }
                    return Unit.INSTANCE;
                }
        );
    }

    public final boolean shouldSkipPolling() {
        if (!AudioSupport.isSupported()) {
            return true;
        }
        // A negative depth turns polling off; 0 and above are passed to AdObjectFactory as the
        // search depth.
        return getPlayerConfig().getAudioTrackMD() < 0;
    }

    public final AudioTrack getAudioTrack(Object audioTrack) {
        // Every type is searched alike, to the configured depth.
        if (playerParams.getAdObjectType() == AdObjectType.APPLOVIN_REWARDED_JSON_AUDIO_TRACK) {
            return AdObjectFactory.create(playerParams.getAdObjectType(), AudioTrack.class,
                    audioTrack, getPlayerConfig().getAudioTrackMD());
        } else {
            return AdObjectFactory.create(playerParams.getAdObjectType(), AudioTrack.class,
                    audioTrack, getPlayerConfig().getAudioTrackMD());
        }
    }

    public final void traceEvent(Object obj) {
        if (playerParams.getAdObjectType() == AdObjectType.ADCOLONY_BANNER_WEBVIEW) {
        }
    }

    @Override
    public void releaseResources() {
        if (dynamicPoller != null) {
            dynamicPoller.release();
        }
        // Nulling after release makes a second call find nothing to release.
        dynamicPoller = null;
    }

    @Override
    public void attachCallback(Object audioTrek, MuteCallback callback) {
        if (audioTrek != null) {
            initDynamicPoller(audioTrek);
        }
    }
}
