/*
 * Holds the mediation parameters for an interstitial ad and gives them to an
 * InterstitialAdNetworkHandler. When the mediator SDK is ADMOB, GAM or MAX, the ad object is
 * unwrapped as an interstitial before it is returned. For any other mediator, the raw object from
 * the parameters is returned.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import kotlin.jvm.internal.Intrinsics;

public final class AdObjectFactory2 extends AbstractAdHolder {
    public final AdNetworkParams adNetworkParams;

    public AdObjectFactory2(AdNetworkParams adNetworkParams) {
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        this.adNetworkParams = adNetworkParams;
    }

    @Override
    public Object getAdObject() {
        AdSdk sdk = getAdNetworkParams().getMediatorExtraData().getMediatorSdk();
        Object adObject;
        // Each mediator not listed below falls to the default branch, and its ad object is
        // returned unchanged.
        switch (sdk) {
            case ADMOB:
            case GAM:
            case MAX:
                adObject = AdObjectUnwrapper.Companion.unwrap(AdFormat.INTERSTITIAL, getAdNetworkParams().getAdObject());
                break;
            default:
                adObject = getAdNetworkParams().getAdObject();
                break;
        }
        return adObject;
    }

    @Override
    public NativeAdNetworkDetails createNativeAdNetworkDetails() {
        // This holder has no native ad details, so callers get null.
        return null;
    }

    @Override
    public AdNetworkParams getAdNetworkParams() {
        return this.adNetworkParams;
    }

    @Override
    public InterstitialAdNetworkHandler createAdNetworkHandler() {
        return new InterstitialAdNetworkHandler(getAdNetworkParams());
    }
}
