/*
 * Holds one fixed version string, while the installed Mintegral SDK reports its own.
 */
package com.mbridge.msdk.out;

/** Stand-in for Mintegral's SDK constants: the SDK's version, which the layer reads by reflection. */
public final class MBConfiguration {
    public static String SDK_VERSION = "MAL_16.6.0";

    private MBConfiguration() {
    }
}
