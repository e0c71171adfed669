package com.fyber.inneractive.sdk.activities;

import android.app.Activity;

/** Stand-in for the activity Fyber shows its fullscreen ads in. */
public class InneractiveFullscreenAdActivity extends Activity {
}
