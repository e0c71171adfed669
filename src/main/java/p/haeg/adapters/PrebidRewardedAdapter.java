/*
 * Adapts Prebid rewarded VAST ads to the verification flow. The constructor builds a configuration
 * wrapper for the base class, then keeps reflection ids and an interstitial config helper that
 * serves player and config lookups. After the ad loads, it searches the ad for a WebView to hand
 * to webViewHandler. When the ad is displayed, it dispatches display events and searches the
 * displayed view for an InterstitialVideo, dispatching player and dialog events once one is found.
 * reset always re-prepares the helper after the base reset.
 */
package p.haeg.adapters;

import android.webkit.WebView;

import com.appharbr.sdk.adapter.VerificationStatus;
import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo;

public final class PrebidRewardedAdapter extends AdapterBaseClass implements PlayerConfigProvider {

    public final InterstitialConfigProvider adNetworkHelper;
    public final ReflectionIdParams reflectionIds;

    public PrebidRewardedAdapter(AdNetworkParams adNetworkParams, ReflectionIdParams reflectionIdParams) {
        super(adNetworkParams, createConfigWrapper(adNetworkParams, reflectionIdParams));
        this.reflectionIds = reflectionIdParams;
        this.adNetworkHelper = new InterstitialConfigProvider(adNetworkParams);
        // initialize runs only after both fields are assigned, so any override it reaches can use
        // them; the third argument is null.
        initialize(adNetworkParams.getAdObject(), adNetworkParams.getMediatorExtraData(), null);
    }

    /**
     * Static because it runs inside the super call, before the instance exists; both scopes come
     * from the same params call.
     */
    private static AdConfigWrapper createConfigWrapper(AdNetworkParams adNetworkParams, ReflectionIdParams reflectionIdParams) {
        AdEventHandler eventHandler = adNetworkParams.getEventHandler();
        CoroutineScope scope = adNetworkParams.getCoroutineScope();
        AdSdk mediatorSdk = adNetworkParams.getMediatorExtraData().getMediatorSdk();
        CoroutineScope playerScope = adNetworkParams.getCoroutineScope();
        AdObjectType playerId = reflectionIdParams.getPlayerType();
        // Player setup is fixed to a rewarded VAST player owned by PREBID, using the default
        // dispatcher and the main dispatcher.
        PlayerParams2 playerParams = new PlayerParams2(
                mediatorSdk,
                AdFormat.REWARDED,
                AdDataType.VAST,
                playerScope,
                playerId,
                Dispatchers.getDefault(),
                Dispatchers.getMain(),
                null,
                PlayerConfigOwner.PREBID
        );
        return new AdConfigWrapper(new AdNetworkDetails(
                eventHandler,
                scope,
                AdSdk.PREBID,
                AdFormat.REWARDED,
                (String) null,
                false,
                new PlayerSetupDefault(playerParams)
        ));
    }

    @Override
    public RefPlayerConfigBase getPlayerConfig(AdDataType adDataType, PlayerConfigOwner playerConfigOwner) {
        return adNetworkHelper.getPlayerConfig(adDataType, playerConfigOwner);
    }

    @Override
    public void reset() {
        super.reset();
        // The view is prepared only after the base reset has finished.
        prepareView();
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        // DO_NOT_WAIT is returned for every ad.
        return VerificationStatus.DO_NOT_WAIT;
    }

    @Override
    public void onAdLoaded(Object adObject) {
        super.onAdLoaded(adObject);
        RefGenericConfigAdNetworksDetails details = getConfigSource().getWebViewDetails();
        // Without web-view details in the config no search runs; the handler is captured now, so
        // the callback uses the one set at load time.
        if (details != null) {
            AdObjectType webViewId = reflectionIds.getWebViewType();
            Integer vastMD = details.getVastMD();
            WebViewHandler listener = webViewHandler;
            AdObjectFactory.create(webViewId, WebView.class, adObject, vastMD,
                    (ObjectFoundCallback<WebView>) view -> listener.onWebViewFound(view));
        }
    }

    @Override
    public void createAdInstance(Object ad, MediatorExtraData defaultMediatorExtraData) {
        InAppBidding bidding = getAdNetworkParams().getInAppBidding();
        // A bidding holder exists only when the network params carry in-app bidding; otherwise it
        // is set to null, dropping any previous holder.
        biddingHolder = bidding != null
                ? new BiddingHolder(bidding, new PrebidMaxExtraIdInjector(getAdNetworkParams()), defaultMediatorExtraData, AdFormatType.REWARDED_AD_VAST)
                : null;
    }

    @Override
    public void onAdDisplayed(Object adView) {
        getEventDispatcher().dispatch(AdEventType.ON_AD_DISPLAYED, adView);
        // The class is checked by name first, so the search typed on InterstitialVideo only runs
        // when Prebid's rendering class is present at runtime.
        if (ClassAvailability.isClassAvailable("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            RefGenericConfigAdNetworksDetails details = getConfigSource().getDialogDetails();
            if (details != null) {
                AdObjectType videoId = reflectionIds.getDialogType();
                Integer vastMD = details.getVastMD();
                ObjectFoundCallback<InterstitialVideo> callback = video -> {
                    // A null result is dropped; otherwise player data ready is dispatched before
                    // dialog displayed.
                    if (video == null) return;
                    getEventDispatcher().dispatch(AdEventType.ON_AD_PLAYER_DATA_READY, video);
                    getEventDispatcher().dispatch(AdEventType.ON_AD_DIALOG_DISPLAYED, video);
                };
                AdObjectFactory.create(videoId, InterstitialVideo.class, adView, vastMD, callback);
            }
        }

    }

    @Override
    public AdConfig getConfigSource() {
        return adNetworkHelper.getConfigSource();
    }

    public void prepareView() {
        adNetworkHelper.reset();
    }

}
