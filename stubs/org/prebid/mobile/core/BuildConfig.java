package org.prebid.mobile.core;

/** Stand-in for Prebid's build constants: the version the SDK info reads. */
public final class BuildConfig {
    public static final String VERSION = "2.0.0";
}
