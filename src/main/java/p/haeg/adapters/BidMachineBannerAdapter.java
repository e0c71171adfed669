/*
 * Connects a BidMachine banner ad to the shared adapter base. The constructor builds a banner
 * config wrapper through the static factory, reads the BidMachine banner config from
 * AdConfigManager, then initializes with the ad object. createAdInstance wraps the player in a
 * bidding holder only when that config was found. onAdLoaded searches the loaded data for a
 * WebView and hands any match to the web view handler. reset reloads the config so later ads read
 * its current value.
 */
package p.haeg.adapters;

import android.webkit.WebView;

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

public final class BidMachineBannerAdapter extends AdapterBaseClass {

    /**
     * Static so the constructor can call it inside its super(...) arguments, where instance
     * members cannot be used yet.
     */
    public static final Companion factory = new Companion();

    public BidMachineConfig config;

    /**
     * Constructor for banner ad network adapter of Bid Machine SDK
     *
     * @param adNetworkParams the ad network parameters
     */
    public BidMachineBannerAdapter(AdNetworkParams adNetworkParams) {
        super(adNetworkParams, factory.createAdConfig(adNetworkParams), false);
        // The config must be set before an ad object is created, since createAdInstance leaves
        // biddingHolder null without it.
        loadConfig();

        initialize(adNetworkParams.getAdObject(), adNetworkParams.getMediatorExtraData(), null, null);
    }

    @Override
    public void reset() {
        super.reset();
        loadConfig();
    }

    @Override
    public void createAdInstance(Object player, MediatorExtraData mediatorExtraData) {
        // A null player or null extra data returns early and leaves biddingHolder as it was.
        if (player == null) {
            return;
        }
        if (mediatorExtraData == null) {
            return;
        }
        biddingHolder = config != null ? new BidMachineAdWrapper(player, AdFormat.BANNER, mediatorExtraData, new BidMachineDataExtractor(config)) : null;
    }

    public final void loadConfig() {
        Object config = AdConfigManager.getInstance().getConfig(AdSdk.BID_MACHINE, AdFormat.BANNER);
        // Any result that is not a BidMachineConfig, null included, leaves the field null.
        this.config = config instanceof BidMachineConfig ? (BidMachineConfig) config : null;
    }

    @Override
    public void onAdLoaded(Object data) {
        super.onAdLoaded(data);
        RefGenericConfigAdNetworksDetails details;
        // md stays null when either the config or its WebView details are missing, and the WebView
        // search still runs with that null.
        Integer md = config != null && (details = config.getWebViewDetails()) != null ? details.getMd() : null;
        AdObjectFactory.create(AdObjectType.BID_MACHINE_BANNER_WV, WebView.class, data, md,
                (ObjectFoundCallback<WebView>) webView -> webViewHandler.onWebViewFound(webView));
    }

    public static final class Companion {

        private Companion() {}

        public final AdConfigWrapper createAdConfig(AdNetworkParams adNetworkParams) {
            return new AdConfigWrapper(new AdNetworkDetails(adNetworkParams.getEventHandler(), adNetworkParams.getCoroutineScope(), AdSdk.BID_MACHINE,
                    AdFormat.BANNER, null, false, null));
        }
    }
}
