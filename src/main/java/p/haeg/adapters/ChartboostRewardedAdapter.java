/*
 * Adapts Chartboost rewarded ads to the shared adapter base. The constructor builds a network
 * config whose player setup depends on the player-data feature flag, loads the rewarded config,
 * then initializes with the ad object. On load it searches the data for a WebView and reports the
 * ad as not verified if none is found. On display it either uses the Activity it was given or,
 * through displayAd, looks up the Chartboost impression activity, then attaches it to the bidding
 * holder, reports a SurfaceView and searches it for a WebView. ON_AD_PLAYER_DATA_READY carries the
 * raw data when the flag is off or no activity is found, and a SurfaceView otherwise.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.chartboost.sdk.view.CBImpressionActivity;

import kotlin.Unit;

import kotlinx.coroutines.Dispatchers;

public class ChartboostRewardedAdapter extends AdapterBaseClass {

    /**
     * Constructor for rewarded ad network adapter of Chartboost SDK
     *
     * @param adNetworkParams the ad network parameters
     */
    public ChartboostRewardedAdapter(AdNetworkParams adNetworkParams) {
        super(adNetworkParams, createAdNetworkConfig(adNetworkParams), false);
        loadConfig();

        initialize(adNetworkParams.getAdObject(), adNetworkParams.getMediatorExtraData(), null, null);
    }

    public static PlayerParams2 createPlayerParams(AdNetworkParams adNetworkParams) {
        return new PlayerParams2(
                AdSdk.CHARTBOOST,
                AdFormat.REWARDED,
                AdDataType.MRAID,
                adNetworkParams.getCoroutineScope(),
                AdObjectType.CHARTBOOST_REWARDED_MEDIA_PLAYER,
                Dispatchers.getDefault(),
                Dispatchers.getMain(),
                null,
                PlayerConfigOwner.AD
        );
    }

    /**
     * With the player-data flag on this builds an ExoPlayerVolumeTracker, otherwise a
     * PlayerSetupDefault, both from the same rewarded MRAID player parameters.
     */
    public static AdCallbackBinder createPlayerSetup(AdNetworkParams adNetworkParams) {
        if (FeatureFlags.INSTANCE.isPlayerDataEnabled()) {
            return new ExoPlayerVolumeTracker(createPlayerParams(adNetworkParams));
        }
        return new PlayerSetupDefault(createPlayerParams(adNetworkParams));
    }

    /**
     * Puts the impression activity class name and the flag-chosen player setup into the details
     * wrapped for the base constructor.
     */
    public static AdConfigWrapper createAdNetworkConfig(AdNetworkParams adNetworkParams) {
        return new AdConfigWrapper(new AdNetworkDetails(
                adNetworkParams.getEventHandler(),
                adNetworkParams.getCoroutineScope(),
                AdSdk.CHARTBOOST,
                AdFormat.REWARDED,
                CHARTBOOST_ACTIVITY_CLASS,
                false,
                createPlayerSetup(adNetworkParams)));
    }

    public final void loadConfig() {
        // The config manager's entry for Chartboost rewarded must be a RewardedAdConfig or null,
        // since any other type makes this cast throw.
        rewardedConfig = (RewardedAdConfig) AdConfigManager.getInstance().getConfig(AdSdk.CHARTBOOST, AdFormat.REWARDED);
    }

    @Override
    public void onAdLoaded(Object data) {
        super.onAdLoaded(data);
        // Only this search passes onWebViewResult, so a missing WebView is reported for the load
        // path and never for the display searches.
        loadWebView(data, "onAdLoaded", this::onWebViewResult);
    }

    /**
     * Returns Unit to fit WebViewCallback. A found WebView needs no action. A null one is reported
     * as not verified with reason AD_VALIDATED_ON_DISPLAY, using the ad view, unit id and extras
     * from the mediator data.
     */
    public final Unit onWebViewResult(WebView webView) {
        if (webView != null) {
            return Unit.INSTANCE;
        }
        getAdNetworkParams().getVerificationReporter().reportNotVerified(
                getAdNetworkParams().getMediatorExtraData().getAdView(),
                AdFormat.REWARDED,
                AdSdk.CHARTBOOST,
                getAdNetworkParams().getMediatorExtraData().getAdUnitId(),
                DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                getAdNetworkParams().getAdListener(),
                getAdNetworkParams().getMediatorExtraData().getExtraData());
        return Unit.INSTANCE;
    }

    @Override
    public void reset() {
        // Refreshes rewardedConfig from the config manager so the next ad reads its current value.
        loadConfig();
    }

    @Override
    public void createAdInstance(Object adObject, MediatorExtraData mediatorExtraData) {
        // The holder is replaced on every call, even when adObject or mediatorExtraData is null.
        biddingHolder = new ChartboostAdWrapper(adObject, mediatorExtraData, null, getAdNetworkParams().getAdListener());
    }

    @Override
    public void onAdDisplayed(Object data) {
        super.onAdDisplayed(data);
        // With the flag off no SurfaceView is reported, so the raw data is sent as the player data
        // here. With it on, reportSurfaceView sends it.
        if (!FeatureFlags.INSTANCE.isPlayerDataEnabled()) {
            getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, data);
        }
        // An Activity passed in directly is used as is; anything else goes through displayAd to
        // find the impression activity.
        if (data instanceof Activity) {
            biddingHolder.attachActivity((Activity) data);
            getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, data);
            reportSurfaceView((Activity) data);
            loadWebView(data, "onAdDisplayed", null);
        } else {
            displayAd(data);
        }
    }

    public final void displayAd(Object data) {
        // Without the Chartboost activity class at runtime the activity lookup cannot run, so the
        // raw data is searched and sent as the player data.
        if (!ClassAvailability.isClassAvailable(CHARTBOOST_ACTIVITY_CLASS)) {
            loadWebView(data, "onAdDisplayed", null);
            getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, data);
        } else {
            AdObjectFactory.create(AdObjectType.CHARTBOOST_REWARDED_MRAID_ACTIVITY, CBImpressionActivity.class,
                    data, rewardedConfig.getActivityMd(), (ObjectFoundCallback<CBImpressionActivity>) activity -> {
                        // Falls back to the current activity when the lookup found none
                        if (activity == null) {
                            try {
                                // A current activity of another type makes the cast throw; the
                                // exception is logged and activity stays null.
                                activity = (CBImpressionActivity) ActivityProvider.getCurrentActivity();
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                        // Sent even when activity is still null.
                        getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
                        if (activity != null) {
                            reportSurfaceView(activity);
                            biddingHolder.attachActivity(activity);
                            loadWebView(activity, "onAdDisplayed", null);
                        } else {
                            loadWebView(data, "onAdDisplayed", null);
                            // Sent whatever the flag, since no activity was found to take a
                            // SurfaceView from.
                            getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, data);
                        }
                    });
        }
    }

    public final void reportSurfaceView(Activity activity) {
        // With the flag off, or no SurfaceView in the activity, no player data event comes from
        // here.
        if (FeatureFlags.INSTANCE.isPlayerDataEnabled()) {
            View surface = ViewFinder.findViewByClassNames(activity, new String[]{"android.view.SurfaceView"});
            if (surface != null) {
                getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, surface);
            }
        }
    }

    /**
     * Used both as the activity class in the network details and for the runtime availability
     * check in displayAd.
     */
    private static final String CHARTBOOST_ACTIVITY_CLASS = "com.chartboost.sdk.view.CBImpressionActivity";
    public RewardedAdConfig rewardedConfig;

    public final void loadWebView(Object data, String methodName, WebViewCallback webViewCallback) {
        // rewardedConfig, its WebView details and biddingHolder must all be set, or building the
        // request throws. A null callback passes no result handler to the search.
        getWebViewSearcher().search(new WebViewRequest(
                getAdNetworkParams().getCoroutineScope(),
                AdObjectType.CHARTBOOST_REWARDED_WEBVIEW,
                data,
                rewardedConfig.getWebViewDetails().getActualMd(biddingHolder.getMediatorSdk(), AdFormat.REWARDED),
                webViewHandler,
                ChartboostRewardedAdapter.class,
                methodName,
                webViewCallback == null ? null : webView -> webViewCallback.onWebView(webView)
        ));
    }

    @FunctionalInterface
    public interface WebViewCallback {
        /**
         * Returns Unit so the lambda built in loadWebView can pass its result straight back.
         */
        Unit onWebView(WebView webView);
    }
}
