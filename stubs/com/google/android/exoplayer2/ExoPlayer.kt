// Stand-in for ExoPlayer 2's ExoPlayer interface (com.google.android.exoplayer2): the Player that
// the ad-quality muters search an ad for.
package com.google.android.exoplayer2

interface ExoPlayer : Player
