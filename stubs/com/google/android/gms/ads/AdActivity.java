package com.google.android.gms.ads;

import android.app.Activity;

/** Stand-in for the activity Google Mobile Ads shows its fullscreen ads in. */
public class AdActivity extends Activity {
}
