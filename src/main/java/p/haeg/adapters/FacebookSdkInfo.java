/*
 * Reports Facebook Audience Network as an ad SDK: it is available when its BuildConfig class is
 * present, and its version is read from that class's VERSION_NAME through reflection.
 */
package p.haeg.adapters;

import com.appharbr.sdk.engine.AdSdk;
import com.facebook.ads.BuildConfig;


public final class FacebookSdkInfo extends AdNetworkInfo {

    public final AdSdk adSdk = AdSdk.FACEBOOK;

    @Override
    public AdSdk getAdSdk() {
        return adSdk;
    }

    @Override
    public String getSdkVersion() {
        return ReflectionUtils.INSTANCE.getStaticFieldValueAsType(BuildConfig.class, "VERSION_NAME");
    }

    @Override
    public boolean isSdkAvailable() {
        return ClassAvailability.isClassAvailable("com.facebook.ads.BuildConfig");
    }
}
