package p.haeg.adapters;

import android.webkit.WebView;

import com.appharbr.sdk.adapter.VerificationStatus;
import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.CoroutineScope;

import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo;

/**
 * Rewarded adapter for Prebid video. It hooks the WebView and the InterstitialVideo, located
 * through reflection ids, to emit player events.
 */
public final class PrebidRewardedAdapter extends AdNetworkAdapter2 implements PlayerConfigProvider {

    public final InterstitialConfigProvider adNetworkHelper;
    public final ReflectionIdParams reflectionIds;

    public PrebidRewardedAdapter(AdNetworkParams adNetworkParams, ReflectionIdParams reflectionIdParams) {
        // The config wrapper comes from a static helper because nothing can run before the super
        // call.
        super(adNetworkParams, createConfigWrapper(adNetworkParams, reflectionIdParams));
        this.reflectionIds = reflectionIdParams;
        this.adNetworkHelper = new InterstitialConfigProvider(adNetworkParams);
        // Called after both fields are assigned, so setup sees them set.
        setupAdNetwork(adNetworkParams.getAdObject(), adNetworkParams.getMediatorExtraData(), null);
    }

    private static AdConfigWrapper createConfigWrapper(AdNetworkParams adNetworkParams, ReflectionIdParams reflectionIdParams) {
        AdEventHandler eventHandler = adNetworkParams.getEventHandler();
        // The same scope serves the event handler and the player.
        CoroutineScope scope = adNetworkParams.getScope();
        AdSdk mediatorSdk = adNetworkParams.getMediatorExtraData().getMediatorSdk();
        CoroutineScope playerScope = adNetworkParams.getScope();
        AdObjectType playerId = reflectionIdParams.getPlayerId();
        // the trailing mask and marker select the constructors with default arguments
        PlayerParams2 playerParams = new PlayerParams2(
                mediatorSdk,
                AdFormat.REWARDED,
                AdDataType.VAST,
                playerScope,
                playerId,
                null,
                null,
                null,
                PlayerConfigOwner.PREBID,
                224,
                null
        );
        // The network is always PREBID. The mediator SDK from the extra data goes only into the
        // player params.
        return new AdConfigWrapper(new AdNetworkDetails(
                eventHandler,
                scope,
                AdSdk.PREBID,
                AdFormat.REWARDED,
                (String) null,
                false,
                new PlayerDataProvider(playerParams),
                48,
                (DefaultConstructorMarker) null
        ));
    }

    @Override
    public RefPlayerConfigBase getPlayerConfig(AdDataType adDataType, PlayerConfigOwner playerConfigOwner) {
        return adNetworkHelper.getPlayerConfig(adDataType, playerConfigOwner);
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // The view is prepared only after the base load has finished.
        prepareView();
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        return VerificationStatus.DO_NOT_WAIT;
    }

    @Override
    public void onAdLoaded(Object adObject) {
        super.onAdLoaded(adObject);
        // Without VAST details no WebView hook is installed.
        RefGenericConfigAdNetworksDetails details = getConfigSource().getVastDetails();
        if (details != null) {
            AdObjectType webViewId = reflectionIds.getWebViewId();
            Integer vastMD = details.getVastMD();
            // The listener is copied so the callback uses the one current at bind time.
            WebViewListener listener = webViewListener;
            ReflectionBinder.bind(webViewId, WebView.class, adObject, vastMD,
                    view -> listener.onWebViewFound((WebView) view));
        }
    }

    @Override
    public void initBidding(Object ad, MediatorExtraData defaultMediatorExtraData) {
        InAppBidding bidding = getAdNetworkParams().getBidding();
        // Without bidding data any previous holder is dropped to null.
        biddingHolder = bidding != null
                ? new BiddingHolder(bidding, new PrebidMaxExtraIdInjector(getAdNetworkParams()), defaultMediatorExtraData, AdFormatType.REWARDED_AD_VAST)
                : null;
    }

    @Override
    public void onAdDisplayed(Object adView) {
        // Config is refreshed from the mediator extra data before the displayed event goes out.
        setConfig(getAdNetworkParams().getMediatorExtraData().getConfig());
        getEventHandler().sendEvent(AdEventType.ON_AD_DISPLAYED, adView);
        // The check by name skips the hook when the Prebid rendering class is absent at runtime.
        // Referencing InterstitialVideo.class without it would fail.
        if (ClassAvailability.isAvailable("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            RefGenericConfigAdNetworksDetails details = getConfigSource().getVideoDetails();
            if (details != null) {
                AdObjectType videoId = reflectionIds.getVideoId();
                Integer vastMD = details.getVastMD();
                BindCallback<InterstitialVideo> callback = video -> {
                    if (video == null) return;
                    // Player-data-ready is always sent before dialog-displayed.
                    getEventHandler().sendEvent(AdEventType.ON_AD_PLAYER_DATA_READY, video);
                    getEventHandler().sendEvent(AdEventType.ON_AD_DIALOG_DISPLAYED, video);
                };
                ReflectionBinder.bind(videoId, InterstitialVideo.class, adView, vastMD, callback);
            }
        }

    }

    @Override
    public AdNetworkConfigSource getConfigSource() {
        return adNetworkHelper.getConfigSource();
    }

    public void prepareView() {
        adNetworkHelper.prepare();
    }

}
