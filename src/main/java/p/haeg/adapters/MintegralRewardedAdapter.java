/*
 * Connects a rewarded video ad to the shared adapter base. The constructor first builds a
 * fullscreen handler whose AdNetworkDetails names the reward-video activity class and carries a
 * default player setup. It then loads rewardedConfig and only then calls initialize.
 * createAdInstance wraps the ad object, its extra data and that config in a MintegralAdWrapper
 * stored as biddingHolder. onAdDisplayed sends display events. When the current activity is the
 * reward-video activity, it attaches that activity to the holder and starts a web view search
 * using settings from rewardedConfig.
 */
package p.haeg.adapters;

import android.app.Activity;

import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public class MintegralRewardedAdapter extends AdapterBaseClass {
   public MintegralRewardedConfig rewardedConfig;

   public MintegralRewardedAdapter(AdNetworkParams adNetworkParams) {
      // The handler is built by a static method because instance methods cannot run before the
      // super call returns.
      super(adNetworkParams, createFullscreenAdHandler(adNetworkParams));
      // Runs before initialize so rewardedConfig is already loaded during that call;
      // createAdInstance and onAdDisplayed both read the field.
      this.loadConfig();
      this.initialize(adNetworkParams.getAdObject(), adNetworkParams.getMediatorExtraData(), null);
   }

   public static AdCallbackBinder createPlayer(AdNetworkParams params) {
      AdObjectType playerType = AdObjectType.MINTEGRAL_REWARDED_PLAYER;
      // Passes both the default and the main dispatcher, and reuses the player type's toString as
      // the name argument.
      return new PlayerSetupDefault(new PlayerParams2(AdSdk.MINTEGRAL, AdFormat.REWARDED, AdDataType.JSON, params.getCoroutineScope(), playerType, Dispatchers.getDefault(), Dispatchers.getMain(), playerType.toString(), PlayerConfigOwner.AD));
   }

   public static AdConfigWrapper createFullscreenAdHandler(AdNetworkParams params) {
      return new AdConfigWrapper(new AdNetworkDetails(params.getEventHandler(), params.getCoroutineScope(), AdSdk.MINTEGRAL, AdFormat.REWARDED, "com.mbridge.msdk.reward.player.MBRewardVideoActivity", false, createPlayer(params)));
   }

   @Override
   public JSONObject extractJsonData(Object adObject) {
      Object data = this.biddingHolder.getMetaDataExtractor().getData();
      // Any non-null metadata is cast to JSONObject, so a value of another type throws
      // ClassCastException here.
      return data != null ? (JSONObject) data : null;
   }

   @Override
   public Object getAdData(Object adObject) {
      // The argument is ignored; the view comes from the mediator extra data given at
      // construction.
      return this.getAdNetworkParams().getMediatorExtraData().getAdView();
   }

   public final void loadConfig() {
      this.rewardedConfig = (MintegralRewardedConfig) AdConfigManager.getInstance().getConfig(AdSdk.MINTEGRAL, AdFormat.REWARDED);
   }

   @Override
   public void createAdInstance(Object adObject, MediatorExtraData extraData) {
      this.biddingHolder = new MintegralAdWrapper(adObject, extraData, this.rewardedConfig);
   }

   @Override
   public void onAdDisplayed(Object adObject) {
      this.getEventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, adObject);
      // ON_AD_DISPLAYED is sent in every case; checking the class by name first keeps the
      // instanceof below from loading MBRewardVideoActivity when it is not on the classpath.
      if (!ClassAvailability.isClassAvailable("com.mbridge.msdk.reward.player.MBRewardVideoActivity")) {
         return;
      }

      Activity activity = ActivityProvider.getCurrentActivity();
      this.getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, activity);
      this.getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
      // The two events above carry the current activity even when it is null or of another type;
      // only the reward-video activity is attached and searched.
      if (activity instanceof MBRewardVideoActivity) {
         this.biddingHolder.attachActivity(activity);
         // The search receives the scope, the JSON web view object type, the activity, the
         // config's getJsonMD value as an int, and webViewHandler.
         this.getWebViewSearcher().search(new WebViewRequest(this.getAdNetworkParams().getCoroutineScope(), AdObjectType.MINTEGRAL_REWARDED_JSON_WEBVIEW, activity, this.rewardedConfig.getWebViewConfig().getJsonMD().intValue(), this.webViewHandler, MintegralRewardedAdapter.class, "onAdDisplayed", null));
      }
   }

   @Override
   public Object wrapAdObject(Object adObject, String tag) {
      // Returns the object unchanged; the tag is not used.
      return adObject;
   }
}
