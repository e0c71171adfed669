// Stand-in for ExoPlayer 2's Player interface (com.google.android.exoplayer2) with its Listener: the
// state that the ad-quality muters read and set. No renderer can be had; a player that implements
// it keeps that state and calls its listeners when the state changes.
package com.google.android.exoplayer2

interface Player {
    interface Listener {
        fun onPlaybackStateChanged(playbackState: Int) {}
    }

    val isPlaying: Boolean
    var volume: Float
    val duration: Long

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    companion object {
        const val STATE_READY = 3
    }
}
