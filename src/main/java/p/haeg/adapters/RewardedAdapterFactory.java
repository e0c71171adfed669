/*
 * Chooses the rewarded ad type for an AdMob or GAM mediation request, rejecting other SDKs and
 * requests without a load callback. It then writes the type and the REWARDED_INTERSTITIAL format
 * into the params and builds the adapter from them.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.adformat.AdFormat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RewardedAdapterFactory {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final AdAdapter createAdapter(MediationParams mediationParams) throws MediationException {
            Intrinsics.checkNotNullParameter(mediationParams, "mediationParams");
            RewardedAdType rewardedAdType;
            // Both supported SDKs map to a rewarded interstitial type; any other value throws
            // before the params are changed.
            switch (mediationParams.getSdk()) {
                case ADMOB:
                    if (mediationParams.getCallback() == null)
                        throw new MediationException("AdMob Rewarded Ad Integration must have 'RewardedInterstitialAdLoadCallback' listener");
                    rewardedAdType = RewardedAdType.ADMOB_REWARDED_INTERSTITIAL_AD;
                    break;
                case GAM:
                    if (mediationParams.getCallback() == null)
                        throw new MediationException("GAM Rewarded Ad Integration must have 'RewardedAdLoadCallback' listener");
                    rewardedAdType = RewardedAdType.GAM_REWARDED_INTERSTITIAL_AD;
                    break;
                default:
                    throw new MediationException("Unsupported Mediation: " + mediationParams.getSdk());
            }
            // These setters change the caller's params object before it is passed to
            // AdapterBuilder.
            mediationParams.setAdType(rewardedAdType);
            mediationParams.setAdFormat(AdFormat.REWARDED_INTERSTITIAL);
            return AdapterBuilder.build(mediationParams);
        }

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

}
