package com.facebook.ads;

import android.app.Activity;

/** Stand-in for the activity Audience Network shows its fullscreen ads in. */
public class AudienceNetworkActivity extends Activity {
}
