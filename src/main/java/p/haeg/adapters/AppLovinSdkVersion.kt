/*
 * Reads the installed AppLovin SDK's version by reflection, by class name.
 */
package p.haeg.adapters

/** The AppLovin SDK's version (its AppLovinSdk.VERSION), or null when the app lacks the SDK. */
class AppLovinSdkVersion {
    companion object {
        private const val SDK_CLASS = "com.applovin.sdk.AppLovinSdk"

        /**
         * Presence is checked first, so Class.forName is not reached when the SDK is missing.
         */
        fun getVersion(): String? = if (!ClassAvailability.isClassAvailable(SDK_CLASS)) null
        else ReflectionUtils.getStaticFieldValueAsType(Class.forName(SDK_CLASS), "VERSION")
    }
}
