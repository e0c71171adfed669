/*
 * Converts pixels to dp with the context's display metrics. The screen size is fixed at
 * construction, while updateRects replaces the position and size from a layout's pixel bounds.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import android.content.Context

/**
 * The sizes a creative reads through getScreenSize, getMaxSize and getCurrentPosition, in dp. The
 * ad is fullscreen, so the max size is the screen, and so is the position until the view's
 * layout gives its own.
 */
internal class MraidScreenMetrics(context: Context) {
    private val displayMetrics = context.resources.displayMetrics
    val screenWidth = displayMetrics.widthPixels.toDp()
    val screenHeight = displayMetrics.heightPixels.toDp()
    var x = 0
        private set
    var y = 0
        private set
    var width = screenWidth
        private set
    var height = screenHeight
        private set

    fun updateRects(left: Int, top: Int, right: Int, bottom: Int) {
        x = left.toDp()
        y = top.toDp()
        // Size is taken from the pixel difference before conversion; left 0 and right 1080 give a
        // width of 1080 px.
        width = (right - left).toDp()
        height = (bottom - top).toDp()
    }

    /**
     * Divides by density and truncates: 1080 px at density 2.625 is 411.43, giving 411 dp.
     */
    private fun Int.toDp() = (this / displayMetrics.density).toInt()
}
