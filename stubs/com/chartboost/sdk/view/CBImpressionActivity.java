package com.chartboost.sdk.view;

import android.app.Activity;

/** Stand-in for the activity Chartboost shows its fullscreen ads in. */
public class CBImpressionActivity extends Activity {
}
