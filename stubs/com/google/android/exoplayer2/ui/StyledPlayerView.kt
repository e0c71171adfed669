// Stand-in for ExoPlayer 2's StyledPlayerView (com.google.android.exoplayer2.ui): a frame that holds
// the player it shows. With no renderer behind the stand-in player, it draws nothing.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.Player

class StyledPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * A plain field: setting it attaches no surface and shows no controls, unlike
     * StyledPlayerView.
     */
    var player: Player? = null
}
