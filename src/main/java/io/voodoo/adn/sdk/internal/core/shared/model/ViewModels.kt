/*
 * Plain view settings for the ad's buttons, and a click-point helper that tells a click on the
 * ad's view from a click on a control placed over it.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.graphics.PointF
import android.view.View

/**
 * Sizes and margins are in px; ViewMargins follows the setPadding order: start, top, end, bottom.
 */
data class ViewSize(val width: Int, val height: Int)

data class ViewMargins(val start: Int, val top: Int, val end: Int, val bottom: Int)

enum class ViewAlignment { TOP_START, TOP_END, BOTTOM_START, BOTTOM_END }

/**
 * The drawable ids of a button's primary icon and of its secondary one (a mute button's muted
 * state); a button with one icon uses it for both.
 */
data class ViewIcons(val unmuted: Int, val muted: Int = unmuted)

/**
 * How a countdown button shows the time left: the seconds as text, or the seconds over a bar that
 * empties.
 */
enum class CountdownRenderMode { TEXT, PROGRESS }

/**
 * The share of a button's size added on each side of it to the area that takes its clicks.
 */
data class ViewClickRatio(val marginPercent: Float)

/**
 * Where a click landed, in px from the top-left corner of the clicked view.
 */
internal data class ClickCoordinate(val x: Int, val y: Int) {
    companion object {
        /**
         * Null when the click landed on [excluded] (a control lying over [view]): the click belongs
         * to that control, not to a place in the view.
         */
        fun build(point: PointF, view: View, excluded: View): ClickCoordinate? {
            // Both corners are read on screen so the control's place can be given relative to the
            // view; the point must be in the view's own coordinates.
            val origin = IntArray(2).also(view::getLocationOnScreen)
            val other = IntArray(2).also(excluded::getLocationOnScreen)
            // toInt drops the fraction, so 12.9 becomes 12.
            val x = point.x.toInt()
            val y = point.y.toInt()
            val left = other[0] - origin[0]
            val top = other[1] - origin[1]
            // For example: view at (0,100), control at (900,110), 100 by 100 px. That gives
            // left=900 and top=10, so a click at (950,50) lands on the control and gives null. A
            // hidden or gone control never blocks a click.
            val onExcluded = excluded.visibility == View.VISIBLE &&
                x in left until left + excluded.width && y in top until top + excluded.height
            return if (onExcluded) null else ClickCoordinate(x, y)
        }
    }
}
