package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;

import java.lang.ref.WeakReference;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

@Metadata(d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\b\0\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\b\u001a\u00020\u0007\u00a2\u0006\u0004\b\t\u0010\nJ\u0016\u0010\u0006\u001a\u00020\u00052\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u0002H\u0016\u00a8\u0006\u000b"}, d2 = {"Lp/haeg/w/ok;", "Lp/haeg/w/lk;", "Ljava/lang/ref/WeakReference;", "", "adView", "", "a", "Lp/haeg/w/l1;", "adNetworkParams", "<init>", "(Lp/haeg/w/l1;)V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class PrebidMaxExtraIdInjector extends PrebidBidParser {
    public PrebidMaxExtraIdInjector(AdNetworkParams adNetworkParams) {
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        super(adNetworkParams);
    }

    @Override
    public void injectExtraId(WeakReference<Object> adView) {
        String extractPrebidValue;
        Intrinsics.checkNotNullParameter(adView, "adView");
        try {
            if (getAdDataType() != AdDataType.UNKNOWN) {
                return;
            }
            Object obj = adView.get();
            if (obj != null) {
                AdSdk adSdk = getAdNetworkParams().getAdNetworkInfo().getAdSdk();
                switch (adSdk) {
                    case MAX:
                        extractPrebidValue = extractPrebidValue(obj, "PrebidMaxMediationAdapterExtraResponseId");
                        break;
                    default:
                        extractPrebidValue = extractPrebidBundleValue(obj, "PrebidRewardedAdapterExtraId");
                        break;
                }
            } else {
                extractPrebidValue = null;
            }
            if (extractPrebidValue != null) {
                processBidResponse(adView, extractPrebidValue);
            }
        } catch (Exception ignored) {
            // extraction is best effort
        }
    }
}
