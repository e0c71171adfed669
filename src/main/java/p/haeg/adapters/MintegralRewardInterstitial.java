/*
 * Adapts a Mintegral interstitial reward ad to the shared adapter base. It builds the network
 * details and player binder, registers handlers for duration-limit and force-close events, and
 * loads the Mintegral interstitial config in the constructor before initialize is called. When the
 * display limit is exceeded it dispatches a force-close event. Before a force close it builds an
 * InterVideoOutListener from the config and invokes onAdClose reflectively, choosing the signature
 * by SDK version. Handlers are registered with the dispatcher when the ad object is wrapped and
 * removed on release.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;
import com.mbridge.msdk.videocommon.listener.InterVideoOutListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

public class MintegralRewardInterstitial extends AdapterBaseClass {
    /**
     * Null until loadConfig assigns it; onBeforeForceClose skips its work while it is null.
     */
    public MintegralInterstitialConfig interstitialConfig;
    /**
     * Filled once in the constructor, then passed to the dispatcher as a group in wrapAdObject and
     * removed as a group in releaseResources.
     */
    public final List<EventRegistration<?>> eventRegistrations = new ArrayList<>();

    public static AdCallbackBinder createPlayerBinder(AdNetworkParams adNetworkParams) {
        // A default player setup keyed to the Mintegral interstitial player object type, given the
        // default and main dispatchers, with the ad as config owner.
        return new PlayerSetupDefault(new PlayerParams2(AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL, AdDataType.JSON, adNetworkParams.getCoroutineScope(), AdObjectType.MINTEGRAL_INTERSTITIAL_PLAYER, Dispatchers.getDefault(), Dispatchers.getMain(), AdObjectType.MINTEGRAL_INTERSTITIAL_PLAYER.toString(), PlayerConfigOwner.AD));
    }

    public static AdConfigWrapper buildAdConfig(AdNetworkParams adNetworkParams) {
        AdEventHandler eventHandler = adNetworkParams.getEventHandler();
        CoroutineScope coroutineScope = adNetworkParams.getCoroutineScope();
        AdSdk adSdk = AdSdk.MINTEGRAL;
        AdFormat adFormat = AdFormat.INTERSTITIAL;
        // True only when the mediator is MAX; it is passed along with the reward video activity
        // class name.
        boolean mediatedByMax = adNetworkParams.getMediatorExtraData().getMediatorSdk() == AdSdk.MAX;
        return new AdConfigWrapper(new AdNetworkDetails(eventHandler, coroutineScope, adSdk, adFormat, "com.mbridge.msdk.reward.player.MBRewardVideoActivity", mediatedByMax, createPlayerBinder(adNetworkParams)));
    }

    public MintegralRewardInterstitial(AdNetworkParams adNetworkParams) {
        // buildAdConfig runs before super, so it can use only the params, never instance fields.
        super(adNetworkParams, buildAdConfig(adNetworkParams));
        // The handlers read interstitialConfig only when invoked, so creating them before
        // loadConfig runs is harmless.
        registerEvents();
        loadConfig();
        initialize(adNetworkParams.getAdObject(), adNetworkParams.getMediatorExtraData(), null);
    }

    public final Unit onBeforeForceClose(Activity activity) {
        Bundle extras = getAdNetworkParams().getMediatorExtraData().getExtras();
        // Without mediator extras or a loaded config there is no key to read the ad id from, so
        // nothing is closed.
        if (extras != null && this.interstitialConfig != null) {
            // Each missing Mintegral class stops the close; onMissingClass has an empty body.
            if (!ClassAvailability.isAvailable("com.mbridge.msdk.videocommon.listener.InterVideoOutListener")) {
                onMissingClass("com.mbridge.msdk.videocommon.listener.InterVideoOutListener");
                return Unit.INSTANCE;
            }
            if (!ClassAvailability.isAvailable("com.mbridge.msdk.out.MBridgeIds")) {
                onMissingClass("com.mbridge.msdk.out.MBridgeIds");
                return Unit.INSTANCE;
            }
            RefStringConfigAdNetworksDetails details = this.interstitialConfig.getDetails();
            // The factory builds the listener for this activity from the config's md value; a null
            // result skips the close.
            InterVideoOutListener interVideoOutListener = AdObjectFactory.create(AdObjectType.MINTEGRAL_INTERSTITIAL_FORCE_CLOSE_INTERFACE, InterVideoOutListener.class, activity, details.getMd());
            if (interVideoOutListener != null) {
                try {
                    // The ad id is read from the extras under the config's key. Exceptions are
                    // swallowed so a failed close does not reach the dispatcher.
                    closeAd(interVideoOutListener, extras.getString(details.getKey()));
                } catch (Exception unused) {
                }
            }
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }

    public final void closeAd(InterVideoOutListener interVideoOutListener, String str) {
        // RewardInfo must be loadable because both reflective signatures name it. The version then
        // picks the form: e.g. 16.6.0 compares greater and uses the two-argument call, while
        // 16.5.91 itself takes the legacy one.
        if (!ClassAvailability.isAvailable("com.mbridge.msdk.out.RewardInfo")) {
            onMissingClass("com.mbridge.msdk.out.RewardInfo");
        } else if (VersionComparator.compare(SdkRegistry.MINTEGRAL.getVersion(), "16.5.91") > 0) {
            // SDK versions above 16.5.91 use onAdClose(MBridgeIds, RewardInfo)
            closeAdWithIds(interVideoOutListener, str);
        } else {
            closeAdLegacy(interVideoOutListener, str);
        }
    }

    public final Unit onDurationExceeded(long time) {
        // Any duration overrun is answered by dispatching ON_AD_FORCE_CLOSED with TRUE; returning
        // Unit lets this serve as a function reference.
        getEventDispatcher().dispatch(AdEventType.ON_AD_FORCE_CLOSED, Boolean.TRUE);
        return Unit.INSTANCE;
    }

    public final void closeAdLegacy(InterVideoOutListener interVideoOutListener, String str) {
        try {
            // The legacy form takes a leading String, passed as empty. The id fills both
            // MBridgeIds fields and RewardInfo is null. Reflection lets one build call either
            // signature, and failures are only logged.
            interVideoOutListener.getClass().getMethod("onAdClose", String.class, MBridgeIds.class, RewardInfo.class).invoke(interVideoOutListener, "", new MBridgeIds(str, str), null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public final void closeAdWithIds(InterVideoOutListener interVideoOutListener, String str) {
        try {
            // Two-argument form with the same ids and null RewardInfo as the legacy path.
            interVideoOutListener.getClass().getMethod("onAdClose", MBridgeIds.class, RewardInfo.class).invoke(interVideoOutListener, new MBridgeIds(str, str), null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public final void registerEvents() {
        // Duration events carry a Long and force-close events the current Activity, matching each
        // handler's parameter.
        this.eventRegistrations.add(new EventRegistration<Long>(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, this::onDurationExceeded));
        this.eventRegistrations.add(new EventRegistration<Activity>(AdEventType.BEFORE_AD_FORCE_CLOSED, this::onBeforeForceClose));
    }

    public final void loadConfig() {
        this.interstitialConfig = (MintegralInterstitialConfig) AdConfigManager.getInstance().getConfig(AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL);
    }

    @Override
    public void onAdDisplayed(Object obj) {
        // ON_AD_DISPLAYED is sent first in every case; the activity events follow only when the
        // reward video activity class is present.
        getEventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, obj);
        if (!ClassAvailability.isAvailable("com.mbridge.msdk.reward.player.MBRewardVideoActivity")) {
            return;
        }
        // Whatever activity is current goes into both events, but it is attached to the bidding
        // holder only when it is an MBRewardVideoActivity.
        Activity activity = ActivityProvider.getCurrentActivity();
        getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, activity);
        getEventDispatcher().dispatch(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity);
        if (activity instanceof MBRewardVideoActivity) {
            this.biddingHolder.attachActivity(activity);
        }
    }

    public final void onMissingClass(String str) {
    }

    @Override
    public Object getAdData(Object obj) {
        // The ad data is the mediator's network unit id; the object argument is not read.
        return getAdNetworkParams().getMediatorExtraData().getAdNetworkUnitId();
    }

    @Override
    public Object wrapAdObject(Object obj, String str) {
        // The handlers start receiving dispatcher events only from this point.
        getEventDispatcher().register(this.eventRegistrations);
        // Searches the ad object for a WebView using the config's JSON metadata and hands any view
        // found to the web view handler; the ad object itself is returned.
        AdObjectFactory.create(AdObjectType.MINTEGRAL_INTERSTITIAL_JSON_WEBVIEW, WebView.class, obj, this.interstitialConfig.getWebConfig().getJsonMD(), view -> {
            if (view != null) {
                this.webViewHandler.onWebViewFound(view);
            }
        });
        return obj;
    }

    @Override
    public void releaseResources() {
        // Removes the same list registered in wrapAdObject before the base class releases the
        // rest.
        getEventDispatcher().unregister(this.eventRegistrations);
        super.releaseResources();
    }

    @Override
    public JSONObject extractJsonData(Object obj) {
        // Returns null until a bidding holder with an extractor exists; otherwise its data is cast
        // to JSONObject.
        MetaDataExtractor metaDataExtractor = this.biddingHolder.getMetaDataExtractor();
        if (metaDataExtractor == null) {
            return null;
        }
        return (JSONObject) metaDataExtractor.getData();
    }

    @Override
    public void createAdInstance(Object adObject, MediatorExtraData mediatorExtraData) {
        // The holder takes the interstitial config, which the constructor loads before initialize.
        this.biddingHolder = new MintegralAdWrapper(adObject, mediatorExtraData, this.interstitialConfig);
    }
}
