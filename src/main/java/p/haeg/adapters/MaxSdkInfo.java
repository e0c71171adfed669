/*
 * Describes MAX as an ad SDK, taking its version from the AppLovin SDK version and its
 * availability from whether the AppLovinSdk class is present.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;


public final class MaxSdkInfo extends AdNetworkInfo {

    public final AdSdk adSdk = AdSdk.MAX;

    @Override
    public AdSdk getAdSdk() {
        return adSdk;
    }

    @Override
    public String getSdkVersion() {
        return AppLovinSdkVersion.Companion.getVersion();
    }

    @Override
    public boolean isSdkAvailable() {
        return ClassAvailability.isClassAvailable("com.applovin.sdk.AppLovinSdk");
    }
}
