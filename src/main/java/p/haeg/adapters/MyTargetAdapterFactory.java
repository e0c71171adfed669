package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

/**
 * Factory that creates the {@link AdNetworkHandler} for MyTarget interstitial ads.
 * The handler is chosen by the interstitial configuration.
 *
 * @see AdNetworkHandler
 * @see AdFormat
 * @see MyTargetInterstitialAdapter2
 * @see MyTargetInterstitialAdapter3
 */
public final class MyTargetAdapterFactory implements AdNetworkFactory {

    /**
     * Creates an instance of {@link AdNetworkHandler} for the specified ad network parameters.
     *
     * @param adNetworkParams The ad network parameters.
     * @return An instance of {@link AdNetworkHandler}.
     */
    @Override
    public AdNetworkHandler createAdapter(AdNetworkParams adNetworkParams) {
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");

        // A config of any other type leaves the holder with a null config.
        Object adNetworkConfig = AdConfigManager.getInstance().getConfig(AdSdk.MYTARGET, AdFormat.INTERSTITIAL);
        AdFormatConfigHolder configDetails = new AdFormatConfigHolder(AdFormat.INTERSTITIAL,
                adNetworkConfig instanceof MyTargetAdNetworkConfig ? (MyTargetAdNetworkConfig) adNetworkConfig : null);

        // The ad is held weakly by the config holder.
        configDetails.extractFromAdView(new WeakReference<Object>(adNetworkParams.getAdObject()));

        // The config is set on the params before either adapter is built, since both receive these
        // same params.
        adNetworkParams.setMetaDataExtractor(configDetails);

        AdNetworkHandler handler;

        // A supported config picks MyTargetInterstitialAdapter2; anything else falls back to
        // MyTargetInterstitialAdapter3.
        if (configDetails.isSupported()) {
            handler = new MyTargetInterstitialAdapter2(adNetworkParams);
        } else {
            handler = new MyTargetInterstitialAdapter3(adNetworkParams);
        }

        return handler;
    }
}
