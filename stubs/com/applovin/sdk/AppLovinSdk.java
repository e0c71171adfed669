package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's entry: one instance, and the version the SDK reports. */
public class AppLovinSdk {
    public static final String VERSION = "13.0.0";

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }
}
