/*
 * Mutes the media player behind a rewarded ad and reports its duration through a MuteCallback.
 * attachCallback returns early when AudioSupport is not supported or the ad object is null.
 * Otherwise it asks findPlayer for a MediaPlayer inside that object. A player that is already
 * playing is reported at once. Otherwise an info listener waits for the first rendered frame,
 * reports, then removes itself. Either way the volume is also set to zero immediately. When no
 * player is found, BasePlayer's attachCallback handles the object.
 */
package p.haeg.adapters;

import android.media.MediaPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MyTargetRewardedPlayer extends BasePlayer {
   public MyTargetRewardedPlayer(MediaPlayerConfig config, PlayerParams2 playerParams) {
      super(playerParams, config);
      Intrinsics.checkNotNullParameter(playerParams, "playerParams");
   }

   @Override
   public void releaseResources() {
      this.releasePlayer();
   }

   @Override
   public void attachCallback(Object any, MuteCallback callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      if (!AudioSupport.isSupported()) {
         return;
      }
      if (any == null) {
         return;
      }

      this.findPlayer(MediaPlayer.class, any, (Function1)(new Function1() {
         public final void onPlayerFound(MediaPlayer it) {
            if (it != null) {
               if (it.isPlaying()) {
                  MyTargetRewardedPlayer.this.reportDuration(it, callback, it.getDuration());
               } else {
                  // Replaces any info listener already set on the player.
                  it.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                     @Override
                     public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // 3: the first video frame has been rendered
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                           Intrinsics.checkNotNullExpressionValue(mediaPlayer, "mediaPlayer");
                           MyTargetRewardedPlayer.this.reportDuration(mediaPlayer, callback, mediaPlayer.getDuration());
                           // Clearing the listener after the first render keeps the callback from
                           // firing more than once for this player.
                           it.setOnInfoListener(null);
                        }

                        // Returning false marks the event as not handled, as
                        // MediaPlayer.OnInfoListener defines.
                        return false;
                     }
                  });
               }

               // Mutes now as well, so sound is off before the first frame; reportDuration sets
               // zero volume again when it runs.
               MyTargetRewardedPlayer.this.muteVolume(it);
            } else {
               // The qualified super call reaches BasePlayer's version from inside the anonymous
               // class instead of re-entering this override.
               MyTargetRewardedPlayer.super.attachCallback(any, callback);
            }
         }

         @Override
         public Object invoke(Object player) {
            this.onPlayerFound((MediaPlayer) player);
            return Unit.INSTANCE;
         }
      }));
   }

   public final void reportDuration(MediaPlayer mediaPlayer, MuteCallback callback, int duration) {
      this.muteVolume(mediaPlayer);
      this.sendMuteResult(callback, duration);
   }

   public final void muteVolume(MediaPlayer mediaPlayer) {
      if (mediaPlayer != null) {
         try {
            mediaPlayer.setVolume(0.0F, 0.0F);
         } catch (Exception e) {
            // A failing setVolume is logged and not rethrown, so reporting still proceeds.
            Logger.logException(e);
         }
      }
   }

   public final void sendMuteResult(MuteCallback callback, int duration) {
      // Reports MuteErrorType.Unknown with the flag true and the duration from
      // MediaPlayer.getDuration, in milliseconds or -1 when none is available.
      callback.onMuteResult(new MuteResult(MuteErrorType.Unknown, true, duration, null));
   }
}
