package com.adsbynimbus;

/** Stand-in for the Nimbus SDK's entry class: the version the SDK info reads. */
public final class Nimbus {
    public static final String version = "2.0.0";
}
