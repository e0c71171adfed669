package com.mbridge.msdk.reward.player;

import android.app.Activity;

/** Stand-in for the activity Mintegral shows its fullscreen ads in. */
public class MBRewardVideoActivity extends Activity {
}
