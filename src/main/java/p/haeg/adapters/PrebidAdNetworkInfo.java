/*
 * Describes the Prebid SDK to the adapter layer: its AdSdk tag, its version read from the
 * BuildConfig VERSION field, and its availability based on whether that BuildConfig class can be
 * loaded.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;


import org.prebid.mobile.core.BuildConfig;

public final class PrebidAdNetworkInfo extends AdNetworkInfo {
    public final AdSdk adSdk = AdSdk.PREBID;

    @Override // p.haeg.adapters.AdNetworkInfo
    public AdSdk getAdSdk() {
        return this.adSdk;
    }

    @Override // p.haeg.adapters.AdNetworkInfo
    public String getSdkVersion() {
        // Reading the constant reflectively returns the value in the SDK present at runtime, not
        // one inlined into this class at compile time.
        return ReflectionUtils.INSTANCE.getStaticFieldValueAsType(BuildConfig.class, "VERSION");
    }

    @Override // p.haeg.adapters.AdNetworkInfo
    public boolean isSdkAvailable() {
        return ClassAvailability.isClassAvailable("org.prebid.mobile.core.BuildConfig");
    }
}
