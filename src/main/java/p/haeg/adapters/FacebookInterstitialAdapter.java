/*
 * Monitors a Facebook Audience Network interstitial. The constructor wires an audio-track player
 * over JSON ad data, loads the interstitial config and initializes the base class with the ad
 * object. On display, it dispatches a player-data event that carries the main Looper. Then, if the
 * AudienceNetworkActivity class is present, it attaches the current activity and searches it for a
 * WebView using the config's JSON metadata key.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.os.Looper;

import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.facebook.ads.AudienceNetworkActivity;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public class FacebookInterstitialAdapter extends AdapterBaseClass {
    public InterstitialConfig interstitialConfig;

    public FacebookInterstitialAdapter(AdNetworkParams adNetworkParams) {
        // The player is identified by object type UNCACHEABLE and a fixed name ending in
        // _AudioTrack.
        super(adNetworkParams, new AdConfigWrapper(new AdNetworkDetails(adNetworkParams.getEventHandler(), adNetworkParams.getCoroutineScope(), AdSdk.FACEBOOK, AdFormat.INTERSTITIAL, "com.facebook.ads.AudienceNetworkActivity", false, new AudioTrackPlayer(new PlayerParams2(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL, AdDataType.JSON, adNetworkParams.getCoroutineScope(), AdObjectType.UNCACHEABLE, Dispatchers.getDefault(), Dispatchers.getMain(), "i8" + "_AudioTrack", PlayerConfigOwner.AD)))));
        // The config must be loaded before onAdDisplayed, which reads its WebView settings.
        loadInterstitialConfig();
        initialize(adNetworkParams.getAdObject(), adNetworkParams.getMediatorExtraData(), null);
    }

    public JSONObject getJsonData(Object adObject) {
        // The adObject argument is ignored. Data comes from biddingHolder's extractor and is null when
        // the extractor holds none.
        Object data = biddingHolder.getMetaDataExtractor().getData();
        return data != null ? (JSONObject) data : null;
    }

    /**
     * Returns the ad content held in the mediator's extra data.
     */
    public Object getAdData(Object adObject) {
        return getAdNetworkParams().getMediatorExtraData().getAdContent();
    }

    public final void loadInterstitialConfig() {
        this.interstitialConfig = (InterstitialConfig) AdConfigManager.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL);
    }

    @Override
    public void createAdInstance(Object adObject, MediatorExtraData mediatorExtraData) {
        biddingHolder = new FacebookInterstitialAdData(adObject, mediatorExtraData);
    }

    @Override
    public void onAdDisplayed(Object adObject) {
        super.onAdDisplayed(adObject);
        // The main Looper is the payload of the player-data event.
        getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, Looper.getMainLooper());
        if (ClassAvailability.isClassAvailable("com.facebook.ads.AudienceNetworkActivity")) {
            Activity activity = ActivityProvider.getCurrentActivity();
            if (activity instanceof AudienceNetworkActivity) {
                biddingHolder.attachActivity(activity);
            }
            // This event is sent even when the activity is null or is not an
            // AudienceNetworkActivity. Only biddingHolder is limited to a matching activity.
            getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
            if (activity != null) {
                // Only a non-null activity is searched. The search reports to webViewHandler and
                // is tagged with this class and method name.
                getWebViewSearcher().search(new WebViewRequest(getAdNetworkParams().getCoroutineScope(), AdObjectType.FACEBOOK_INTERSTITIAL_WEBVIEW, activity, this.interstitialConfig.getWebViewConfig().getJsonMD().intValue(), webViewHandler, FacebookInterstitialAdapter.class, "onAdDisplayed", null));
            }
        }
    }

    /**
     * No wrapping takes place: the same reference is returned.
     */
    public Object wrapAdObject(Object adObject, String wrapperFullClassPath) {
        return adObject;
    }
}
