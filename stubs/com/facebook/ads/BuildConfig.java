package com.facebook.ads;

/** Stand-in for Facebook Audience Network's build constants: the version the SDK info reads. */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0.0";
}
