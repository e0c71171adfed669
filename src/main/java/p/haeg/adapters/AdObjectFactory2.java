package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import kotlin2.Metadata;
import kotlin2.jvm.internal.Intrinsics;

@Metadata(d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0001\n\0\n\u0002\u0018\u0002\n\u0002\b\b\b\0\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\r\u001a\u00020\b¢\u0006\u0004\b\u000e\u0010\u000fJ\n\u0010\u0003\u001a\u0004\u0018\u00010\u0002H\u0014J\b\u0010\u0005\u001a\u00020\u0004H\u0014J\n\u0010\u0007\u001a\u0004\u0018\u00010\u0006H\u0014R\u001a\u0010\r\u001a\u00020\b8\u0016X\u0096\u0004¢\u0006\f\n\u0004\b\t\u0010\n\u001a\u0004\b\u000b\u0010\f¨\u0006\u0010"}, d2 = {"Lp/haeg/w/i4;", "Lp/haeg/w/r1;", "", "c", "Lp/haeg/w/j4;", "j", "", "k", "Lp/haeg/w/l1;", "d", "Lp/haeg/w/l1;", "e", "()Lp/haeg/w/l1;", "adNetworkParams", "<init>", "(Lp/haeg/w/l1;)V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class AdObjectFactory2 extends AbstractAdHolder {
    public final AdNetworkParams adNetworkParams;

    public AdObjectFactory2(AdNetworkParams adNetworkParams) {
        Intrinsics.checkNotNullParameter(adNetworkParams, "adNetworkParams");
        this.adNetworkParams = adNetworkParams;
    }

    @Override
    public Object createAdObject() {
        AdSdk sdk = getAdNetworkParams().getMediatorExtraData().getMediationSdk();
        Object adObject;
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
    public Void createSecondaryHandler() {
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
