package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's entry class: its version constant and its one instance. */
public class AppLovinSdk {
    public static final String VERSION = "1.0.0";

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }
}
