package com.applovin.adview;

import android.app.Activity;

/** Stand-in for the activity AppLovin shows its fullscreen ads in. */
public class AppLovinFullscreenActivity extends Activity {
}
