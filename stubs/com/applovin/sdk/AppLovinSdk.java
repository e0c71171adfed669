package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's entry class: its version constant. */
public class AppLovinSdk {
    public static final String VERSION = "1.0.0";
}
