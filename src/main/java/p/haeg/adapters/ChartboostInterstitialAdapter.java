/*
 * Adapts Chartboost interstitial ads to the monitoring engine. The constructor builds the ad
 * configuration, which includes an ExoPlayer volume tracker, loads the Chartboost config wrapper
 * into sdkWrapper and then initializes. sdkWrapper must be loaded before display, because both
 * display paths read it. When an ad is displayed, the activity showing it is attached to the
 * wrapper in biddingHolder and announced through the event dispatcher, optionally followed by
 * player data, and a web view search is started for the ad. Loading only reports the ad as not
 * verified, so validation waits until display.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.view.View;

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.chartboost.sdk.view.CBImpressionActivity;

import kotlinx.coroutines.Dispatchers;

public class ChartboostInterstitialAdapter extends AdapterBaseClass {

    public ChartboostSdkWrapper sdkWrapper;

    public ChartboostInterstitialAdapter(AdNetworkParams adParams) {
        super(adParams, createAdParams(adParams), false);
        // Sets sdkWrapper before initialize, because showMraidActivity and trackWebViewDisplay
        // dereference it.
        loadSdkInstance();
        initialize(null, adParams.getMediatorExtraData(), null, null);
    }

    public static AdConfigWrapper createAdParams(AdNetworkParams params) {
        return new AdConfigWrapper(new AdNetworkDetails(
                params.getEventHandler(),
                params.getCoroutineScope(),
                AdSdk.CHARTBOOST,
                AdFormat.INTERSTITIAL,
                "com.chartboost.sdk.view.CBImpressionActivity",
                false,
                createPlayerParams(params)
        ));
    }

    public static AdCallbackBinder createPlayerParams(AdNetworkParams params) {
        return new ExoPlayerVolumeTracker(new PlayerParams2(
                AdSdk.CHARTBOOST,
                AdFormat.INTERSTITIAL,
                AdDataType.MRAID,
                params.getCoroutineScope(),
                AdObjectType.CHARTBOOST_INTERSTITIAL_MEDIA_PLAYER,
                Dispatchers.getDefault(),
                Dispatchers.getMain(),
                null,
                PlayerConfigOwner.AD
                )
        );
    }

    public final void showMraidActivity(Object arg) {
        // Returns at once when the Chartboost impression activity class is not on the classpath,
        // so no lookup is attempted without it.
        if (!ClassAvailability.isClassAvailable("com.chartboost.sdk.view.CBImpressionActivity")) {
            return;
        }
        AdObjectType displayBaseActivity = AdObjectType.CHARTBOOST_INTERSTITIAL_MRAID_ACTIVITY;
        Integer trackingValueIfMissing = sdkWrapper.getTrackingValue();

        ObjectFoundCallback<CBImpressionActivity> onActivityFound = (activity) -> {
            // Use the provided activity, or fallback to ActivityProvider
            if (activity == null) {
                activity = (CBImpressionActivity) ActivityProvider.getCurrentActivity();
            }

            // These are the same steps as the Activity branch of onAdDisplayed, with a player-data
            // check added at the end.
            biddingHolder.attachActivity(activity);
            getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
            reportPlayerReady(activity);
        };

        // The factory resolves the impression activity from arg and hands it to onActivityFound,
        // and that callback is written to cope with a null activity.
        AdObjectFactory.create(displayBaseActivity, CBImpressionActivity.class, arg, trackingValueIfMissing, onActivityFound);
    }

    public final void trackWebViewDisplay(Object adObject) {
        WebViewRequest webViewRequest = new WebViewRequest(
                getAdNetworkParams().getCoroutineScope(),
                AdObjectType.CHARTBOOST_INTERSTITIAL_WEBVIEW,
                adObject,
                sdkWrapper.getMediatorConfig().getActualMd(biddingHolder.getMediatorSdk(), AdFormat.INTERSTITIAL).intValue(),
                webViewHandler,
                ChartboostInterstitialAdapter.class,
                "onAdDisplayed",
                null
        );
        getWebViewSearcher().search(webViewRequest);
    }

    public final void loadSdkInstance(){
        // The cast throws ClassCastException if the config registered for Chartboost interstitials
        // is of another type.
        sdkWrapper = (ChartboostSdkWrapper) AdConfigManager.getInstance().getConfig(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdLoaded(Object loadedObject) {
        super.onAdLoaded(loadedObject);
        // Marks the ad as not verified with reason AD_VALIDATED_ON_DISPLAY, and the display-time
        // work happens in onAdDisplayed.
        getAdNetworkParams().getVerificationReporter().reportNotVerified(
                getAdNetworkParams().getMediatorExtraData().getAdView(),
                AdFormat.INTERSTITIAL,
                AdSdk.CHARTBOOST,
                getAdNetworkParams().getMediatorExtraData().getAdUnitId(),
                DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                getAdNetworkParams().getAdListener(),
                getAdNetworkParams().getMediatorExtraData().getExtraData()
        );
    }

    @Override
    public void createAdInstance(Object adObject, MediatorExtraData mediatorExtraData) {
        // Replaces any previous wrapper. Both display paths attach activities to this one, so it
        // must exist before onAdDisplayed runs.
        biddingHolder = new ChartboostAdWrapper(adObject, mediatorExtraData, null, getAdNetworkParams().getAdListener());
    }

    @Override
    public void reset() {
        // Reloading means a reset adapter picks up whatever Chartboost interstitial config is
        // registered at that moment.
        loadSdkInstance();
    }

    @Override
    public void onAdDisplayed(Object arg) {
        super.onAdDisplayed(arg);

        // An Activity argument is attached directly. Any other object goes through
        // showMraidActivity to locate the impression activity.
        if (arg instanceof Activity) {
            Activity argActivity = (Activity)arg;
            biddingHolder.attachActivity(argActivity);
            getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, arg);
        } else {
            showMraidActivity(arg);
        }

        // This runs after both branches, so the web view search starts for every displayed ad.
        trackWebViewDisplay(arg);
    }

    public final void reportPlayerReady(Activity activity) {
        if (FeatureFlags.INSTANCE.isPlayerDataEnabled()) {
            // Only a SurfaceView is searched for, and no player event is sent when the flag is off
            // or none is found.
            View view = ViewFinder.findViewByClassNames(activity, new String[]{"android.view.SurfaceView"});
            if (view != null) {
                getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, view);
            }
        }
    }
}
