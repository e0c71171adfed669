package p.haeg.adapters;

import android.media.MediaPlayer;

import kotlin2.Metadata;
import kotlin2.Unit;
import kotlin2.jvm.functions.Function1;
import kotlin2.jvm.internal.Intrinsics;

@Metadata(d1 = "\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\b\0\u0018\u00002\u00020\u0001B\u0019\u0012\b\u0010\u000e\u001a\u0004\u0018\u00010\r\u0012\u0006\u0010\u0010\u001a\u00020\u000f\u00a2\u0006\u0004\b\u0011\u0010\u0012J\u001a\u0010\u0007\u001a\u00020\u00062\b\u0010\u0003\u001a\u0004\u0018\u00010\u00022\u0006\u0010\u0005\u001a\u00020\u0004H\u0016J\b\u0010\b\u001a\u00020\u0006H\u0016J \u0010\u0007\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\t2\u0006\u0010\u0005\u001a\u00020\u00042\u0006\u0010\f\u001a\u00020\u000bH\u0002J\u0012\u0010\u0007\u001a\u00020\u00062\b\u0010\n\u001a\u0004\u0018\u00010\tH\u0002J\u0018\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0005\u001a\u00020\u00042\u0006\u0010\f\u001a\u00020\u000bH\u0002\u00a8\u0006\u0013", d2 = {"Lp/haeg/w/lg;",
        "Lp/haeg/w/xf;", "", "any", "Lp/haeg/w/pi;", "callback", "", "a", "releaseResources",
        "Landroid/media/MediaPlayer;", "mediaPlayer", "", "duration", "Lp/haeg/w/yf;", "config", "Lp/haeg/w/ui;",
        "playerParams", "<init>", "(Lp/haeg/w/yf;Lp/haeg/w/ui;)V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class MyTargetRewardedPlayer extends MediaAdPlayer {
   public MyTargetRewardedPlayer(MediaPlayerConfig config, PlayerSettings playerParams) {
      Intrinsics.checkNotNullParameter(playerParams, "playerParams");
      super(config, playerParams, AdObjectType.MYTARGET_REWARDED_JSON_EXOPLAYER);
   }

   @Override
   public void releaseResources() {
      this.releasePlayer();
   }

   @Override
   public void mute(Object any, MuteCallback callback) {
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
                  it.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                     @Override
                     public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // 3: the first video frame has been rendered
                        if (what == 3) {
                           Intrinsics.checkNotNullExpressionValue(mediaPlayer, "mediaPlayer");
                           MyTargetRewardedPlayer.this.reportDuration(mediaPlayer, callback, mediaPlayer.getDuration());
                           it.setOnInfoListener(null);
                        }

                        return false;
                     }
                  });
               }

               MyTargetRewardedPlayer.this.muteVolume(it);
            } else {
               MyTargetRewardedPlayer.super.mute(any, callback);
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
            ExceptionLogger.log(e);
         }
      }
   }

   public final void sendMuteResult(MuteCallback callback, int duration) {
      callback.onResult(new MuteResult(MuteErrorType.Unknown, true, duration, null, 8, null));
   }
}
