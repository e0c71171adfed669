package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;

import kotlin2.Metadata;

import org.prebid.mobile.core.BuildConfig;

@Metadata(d1 = {"\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0018\u0002\n\u0002\b\b\b\u0000\u0018\u00002\u00020\u0001B\u0007¢\u0006\u0004\b\f\u0010\rJ\b\u0010\u0003\u001a\u00020\u0002H\u0014J\b\u0010\u0005\u001a\u00020\u0004H\u0014R\u001a\u0010\u000b\u001a\u00020\u00068\u0016X\u0096\u0004¢\u0006\f\n\u0004\b\u0007\u0010\b\u001a\u0004\b\t\u0010\n¨\u0006\u000e"}, d2 = {"Lp/haeg/w/aj;", "Lp/haeg/w/m1;", "", "g", "", "d", "Lcom/appharbr/sdk/engine/AdSdk;", "e", "Lcom/appharbr/sdk/engine/AdSdk;", "a", "()Lcom/appharbr/sdk/engine/AdSdk;", "adSdk", "<init>", "()V", "appharbr_release"}, k = 1, mv = {1, 8, 0})
public final class PrebidAdNetworkInfo extends AdNetworkInfo {
    public final AdSdk adSdk = AdSdk.PREBID;

    @Override // p.haeg.adapters.AdNetworkInfo
    public AdSdk getAdSdk() {
        return this.adSdk;
    }

    @Override // p.haeg.adapters.AdNetworkInfo
    public String getSdkVersion() {
        return ReflectionUtils.INSTANCE.getStaticFieldValueAsType(BuildConfig.class, "VERSION");
    }

    @Override // p.haeg.adapters.AdNetworkInfo
    public boolean isSdkAvailable() {
        return ClassAvailability.isAvailable("org.prebid.mobile.core.BuildConfig");
    }
}
