/*
 * Monitors an AppLovin rewarded ad from load to display. The constructor picks a player binder,
 * loads the rewarded config and initializes the base class with the ad object. On load, the ad's
 * metadata JSON becomes a set of strings used to watch web views, and the ad is reported as not
 * verified with reason validated-on-display. On display, the adapter looks for the ad's WebView
 * and polls for the AppLovin fullscreen activity, then dispatches player and activity events.
 * trackPlayer and onAdDisplayed read rewardedAdController, which is set in the constructor and
 * again by reset.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.applovin.adview.AppLovinFullscreenActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public class AppLovinRewardedAdapter extends AdapterBaseClass {
    /**
     * Rewarded config read from AdConfigManager, loaded before initialize and reloaded by reset.
     */
    public AppLovinRewardedConfig rewardedAdController;
    public final PlayerTracker playerTracker;
    /**
     * Strings read from the loaded ad's metadata. It is null before onAdLoaded and when no data
     * exists, and releaseResources clears it without setting it to null.
     */
    public Set<String> trackedViews;

    public AppLovinRewardedAdapter(AdNetworkParams adNetworkParams) {
        // createAdParams must be static because it runs as an argument to the super constructor.
        super(adNetworkParams, createAdParams(adNetworkParams), false);
        this.playerTracker = new PlayerTracker(adNetworkParams.getMediatorExtraData().getMediatorSdk());
        // The config is loaded first, then the ad object and extra data are handed to initialize.
        loadRewardedAdConfig();
        initialize(adNetworkParams.getAdObject(), adNetworkParams.getMediatorExtraData(), null, null);
    }

    public static AdConfigWrapper createAdParams(AdNetworkParams adNetworkParams) {
        // Index 0 of the list, the plain fullscreen activity name, is the activity name passed for
        // this ad.
        AdNetworkDetails adNetworkDetails = new AdNetworkDetails(adNetworkParams.getEventHandler(), adNetworkParams.getCoroutineScope(), AdSdk.APPLOVIN, AdFormat.REWARDED, getFullscreenActivityNames().get(0), false, createPlayer(adNetworkParams));
        return new AdConfigWrapper(adNetworkDetails);
    }

    public static AdCallbackBinder createPlayer(AdNetworkParams adNetworkParams) {
        // The audio-track player is used only when the installed AppLovin version is supported.
        // Otherwise the default media-player setup is used, with the matching object type.
        if (AudioTrackSupport.Companion.isSupported(AppLovinSdkVersion.Companion.getVersion())) {
            return new AudioTrackPlayer(createPlayerParams(adNetworkParams, AdObjectType.APPLOVIN_REWARDED_MRAID_AUDIO_TRACK));
        }
        return new PlayerSetupDefault(createPlayerParams(adNetworkParams, AdObjectType.APPLOVIN_REWARDED_MRAID_MEDIA_PLAYER));
    }

    /**
     * A new list is built on each call. Order matters because createAdParams takes the first
     * entry.
     */
    public static List<String> getFullscreenActivityNames() {
        return new ArrayList<String>() {
            {
                add("com.applovin.adview.AppLovinFullscreenActivity");
                add("com.applovin.adview.AppLovinFullscreenThemedActivity");
            }
        };
    }

    @Override
    public void trackPlayer() {
        this.playerTracker.track(this.rewardedAdController.getTrackingConfig(), getAdNetworkParams().getMediatorExtraData());
    }

    public static PlayerParams2 createPlayerParams(AdNetworkParams adNetworkParams, AdObjectType adObjectType) {
        return new PlayerParams2(AdSdk.APPLOVIN, AdFormat.REWARDED, AdDataType.MRAID, adNetworkParams.getCoroutineScope(), adObjectType, Dispatchers.getDefault(), Dispatchers.getMain(), adObjectType.toString(), PlayerConfigOwner.AD);
    }

    public final void loadRewardedAdConfig() {
        this.rewardedAdController = (AppLovinRewardedConfig) AdConfigManager.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.REWARDED);
    }

    @Override
    public void createAdInstance(Object adObject, MediatorExtraData mediatorExtraData) {
        MetaDataExtractor metaDataExtractor = getAdNetworkParams().getMetaDataExtractor();
        if (metaDataExtractor == null) {
            return;
        }
        // With no metadata extractor, biddingHolder is left as it was.
        biddingHolder = new AppLovinRewardedAdWrapper(adObject, mediatorExtraData, null, (AppLovinMetaDataExtractor) metaDataExtractor);
    }

    @Override
    public void onAdLoaded(Object adObject) {
        super.onAdLoaded(adObject);
        // Relies on the biddingHolder built in createAdInstance.
        biddingHolder.onAdLoaded(adObject);
        MetaDataExtractor metaDataExtractor = biddingHolder.getMetaDataExtractor();
        // A missing extractor or null data passes a null JSON object to toStringSet.
        this.trackedViews = ClassAvailability.toStringSet(metaDataExtractor == null || metaDataExtractor.getData() == null ? null : (JSONObject) metaDataExtractor.getData());
        // Load is reported as not verified with reason AD_VALIDATED_ON_DISPLAY, so checking is
        // deferred to the display path.
        getAdNetworkParams().getVerificationReporter().reportNotVerified(getAdNetworkParams().getMediatorExtraData().getAdView(), AdFormat.REWARDED, AdSdk.APPLOVIN, getAdNetworkParams().getMediatorExtraData().getCid(), DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY, getAdNetworkParams().getMediatorExtraData().getAdUnitId(), getAdNetworkParams().getMediatorExtraData().getAdNetworkUnitId());
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        Set<String> set = this.trackedViews;
        if (set != null) {
            set.clear();
        }
    }

    @Override
    public void reset() {
        loadRewardedAdConfig();
    }

    @Override
    public void onAdDisplayed(Object adObject) {
        super.onAdDisplayed(adObject);
        // The metadata key used to find the WebView comes from the config for the holder's
        // mediator SDK and the rewarded format.
        WebView webView = AdObjectFactory.create(AdObjectType.APPLOVIN_REWARDED_WEBVIEW, WebView.class, adObject, this.rewardedAdController.getMdConfig().getActualMd(biddingHolder.getMediatorSdk(), AdFormat.REWARDED));
        if (webView != null) {
            this.webViewHandler.onWebViewFound(webView);
            if (this.trackedViews != null) {
                watchWebView(new WeakReference<WebView>(webView), this.trackedViews);
            }
        }
        // If the app lacks the AppLovin fullscreen activity classes, no polling starts.
        if (!areActivitiesAvailable(getFullscreenActivityNames())) {
            return;
        }
        // Poll for the fullscreen activity, then collect its player view and web view
        DynamicPoller.Companion.create(new PollerParams(this.rewardedAdController.getActivityConfig().getInitialDelayMS(), this.rewardedAdController.getActivityConfig().getTimeoutMS(), this.rewardedAdController.getActivityConfig().getDelayMultiplayer(), getAdNetworkParams().getMediatorExtraData().getAdUnitId(), "i3", "AppLovinFullscreenActivity"), () -> {
            Activity currentActivity = ActivityProvider.getCurrentActivity();
            if (currentActivity instanceof AppLovinFullscreenActivity) {
                return (AppLovinFullscreenActivity) currentActivity;
            }
            return null;
        }, activity -> {
            // When the callback gets a null activity, nothing is dispatched or attached.
            if (activity != null) {
                View playerView = ViewFinder.findViewByClassNames(activity, this.rewardedAdController.getPlayerConfig(AdDataType.MRAID).getPlayerViewPackageKeys().toArray(new String[0]));
                if (playerView != null) {
                    getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, playerView);
                }
                biddingHolder.attachActivity(activity);
                getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
                // The activity is searched for a WebView only if the ad object gave none earlier,
                // so the handler does not get a second web view.
                if (webView == null) {
                    WebView fullscreenWebView = WebViewFinder.findWebView(activity);
                    this.webViewHandler.onWebViewFound(fullscreenWebView);
                    if (this.trackedViews != null) {
                        watchWebView(new WeakReference<WebView>(fullscreenWebView), this.trackedViews);
                    }
                }
            }
            return Unit.INSTANCE;
        });
    }
}
