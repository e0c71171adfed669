/*
 * Handles Fyber interstitial ads. The constructor builds network details naming the Fyber
 * fullscreen activity class with a VAST audio-track player, looks up the shared Fyber interstitial
 * config, then initializes with a Fyber listener. On display, if that activity class exists at
 * runtime, it binds the current activity to the bidding holder, dispatches activity and
 * player-view events, and starts a WebView search inside the activity. onAdDisplayed reads the
 * VAST config and metadata from interstitialAd, so that field must already be set.
 */
package p.haeg.adapters;

import android.app.Activity;

import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

public class FyberInterstitialHandler extends AdapterBaseClass {
    /**
     * Fyber interstitial config from AdConfigManager, set in the constructor and read on display.
     */
    public FyberInterstitialAdWrapper interstitialAd;

    public FyberInterstitialHandler(AdNetworkParams adNetworkParams) {
        super(adNetworkParams, createAdConfig(adNetworkParams));
        // Loaded before initialize, so the config is in place for any later display callback.
        loadInterstitialAd();
        initialize(adNetworkParams.getAdObject(), adNetworkParams.getMediatorExtraData(), new FyberAdListener());

    }

    @Override
    public void createAdInstance(Object adObject, MediatorExtraData mediatorExtraData) {
        // Expects the network details' listener to be a FyberInterstitialListener; any other type
        // fails the cast.
        biddingHolder = new FyberInterstitialAdData(adObject, mediatorExtraData, (FyberInterstitialListener) getAdNetworkDetails().getListener());
    }

    public final void loadInterstitialAd() {
        interstitialAd = (FyberInterstitialAdWrapper) AdConfigManager.getInstance().getConfig(AdSdk.FYBER, AdFormat.INTERSTITIAL);
    }

    /**
     * Static so it can run inside the super() call; the default and main dispatchers and the VAST
     * audio-track object type are fixed here.
     */
    private static AdConfigWrapper createAdConfig(AdNetworkParams adNetworkParams) {
        return new AdConfigWrapper(
                new AdNetworkDetails(
                        adNetworkParams.getEventHandler(),
                        adNetworkParams.getCoroutineScope(),
                        AdSdk.FYBER,
                        AdFormat.INTERSTITIAL,
                        "com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity",
                        false,
                        new AudioTrackPlayer(
                                new PlayerParams2(
                                        AdSdk.FYBER,
                                        AdFormat.INTERSTITIAL,
                                        AdDataType.VAST,
                                        adNetworkParams.getCoroutineScope(),
                                        AdObjectType.FYBER_INTERSTITIAL_VAST_AUDIO_TRACK,
                                        Dispatchers.getDefault(),
                                        Dispatchers.getMain(),
                                        AdObjectType.FYBER_INTERSTITIAL_VAST_AUDIO_TRACK.toString(),
                                        PlayerConfigOwner.AD
                                )
                        )
                )
        );
    }

    @Override
    public void onAdDisplayed(Object adObject) {
        super.onAdDisplayed(adObject);

        // Without the Fyber fullscreen activity class there is no activity to inspect, so only the
        // base display handling runs.
        if (!ClassAvailability.isClassAvailable("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity")) {
            return;
        }
        Activity mActivity = ActivityProvider.getCurrentActivity();
        biddingHolder.attachActivity(mActivity);
        // The activity event is dispatched even when the current activity is null; the player and
        // WebView steps below need a non-null activity.
        getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, mActivity);
        if (mActivity != null) {
            // Player view class names come from the VAST config's package keys and are matched
            // against views in the activity.
            String[] packageKeys = (String[]) interstitialAd.getConfig(AdDataType.VAST).getPlayerViewPackageKeys().toArray(new String[0]);
            getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, ViewFinder.findViewByClassNames(mActivity, packageKeys));
            // The VAST metadata value from the config is passed as an int, together with this
            // class and method name.
            getWebViewSearcher().search(new WebViewRequest(getAdNetworkParams().getCoroutineScope(),
                    AdObjectType.FYBER_INTERSTITIAL_VAST_WEBVIEW,
                    mActivity,
                    interstitialAd.getMetadata().getVastMD().intValue(),
                    webViewHandler,
                    FyberInterstitialHandler.class,
                    "onAdDisplayed",
                    null));
        }
    }
}
