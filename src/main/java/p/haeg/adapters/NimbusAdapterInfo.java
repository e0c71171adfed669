package p.haeg.adapters;

import com.adsbynimbus.Nimbus;
import com.appharbr.sdk.engine.AdSdk;

/**
 * Provides SDK information for Nimbus.
 */
public final class NimbusAdapterInfo extends AdNetworkInfo {

    public final AdSdk adSdk = AdSdk.NIMBUS;

    @Override
    public AdSdk getAdSdk() {
        return adSdk;
    }

    /**
     * Returns the Nimbus SDK version.
     *
     * @return the version of the Nimbus SDK.
     */
    @Override
    public String getSdkVersion() {
        // The version is read by reflection from the "version" field of the Nimbus class.
        return ReflectionUtils.INSTANCE.getStaticFieldValueAsType(Nimbus.class, "version");
    }

    @Override
    public boolean isSdkAvailable() {
        // Availability is decided by looking up the class name string.
        return ClassAvailability.isClassAvailable("com.adsbynimbus.Nimbus");
    }
}
