/*
 * Converts between dp and px with the system display density, parses color strings, and places or
 * sizes children of a ConstraintLayout. The layout helpers copy the layout's current constraints
 * into a ConstraintSet, change only the target view's entries, then apply the set back. The add
 * and remove helpers wrap ViewGroup calls in runCatching, so a failure comes back as a failed
 * Result instead of being thrown. The coordinate click listener pairs two listeners: a touch
 * listener records where the touch went down, and the click listener reports that point.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.res.Resources
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx2.constraintlayout.widget.ConstraintLayout
import androidx2.constraintlayout.widget.ConstraintSet
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.ViewAlignment
import io.voodoo.adn.sdk.internal.core.shared.model.ViewMargins

/**
 * Multiplies by the system density and truncates toward zero. For example, 10 at density 2.75
 * gives 27.5, which becomes 27.
 */
val Int.dp
    inline get() = (Resources.getSystem().displayMetrics.density * this).toInt()

/**
 * Divides by the density and truncates. For example, 27 at density 2.75 gives 9.8, which becomes
 * 9, so converting dp to px and back need not return the starting value.
 */
val Int.px
    inline get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Any exception from Color.parseColor, such as an unrecognised format, gives null instead of
 * propagating.
 */
fun String.color(): Int? {
    return try {
        Color.parseColor(this)
    } catch (_: Exception) {
        null
    }
}

/**
 * Each typed overload forwards the child's viewId together with its render's alignment and
 * margins.
 */
internal fun ConstraintLayout.alignChild(child: GenericIconButton, render: IconButtonRender) {
    alignChild(child.viewId, render.alignment, render.margins)
}
internal fun ConstraintLayout.alignChild(child: CountdownButton, render: CountdownButtonRender) {
    alignChild(child.viewId, render.alignment, render.margins)
}
internal fun ConstraintLayout.alignChild(child: GenericTextButton, render: TextButtonRender) {
    alignChild(child.viewId, render.alignment, render.margins)
}

fun ConstraintLayout.alignChild(
    viewId: Int,
    alignment: ViewAlignment,
    margins: ViewMargins? = null,
) {
    // Cloning first keeps the constraints of every other child, because applyTo replaces the
    // layout's constraints with the contents of this set.
    val constraints = ConstraintSet()
    constraints.clone(this)
    // Each corner clears the opposite edges before connecting to the parent; otherwise a view left
    // with both TOP and BOTTOM constraints would sit between them. Other alignments keep the
    // existing constraints, but margins are still applied.
    when (alignment) {
        ViewAlignment.TOP_START -> {
            with(constraints) {
                clear(viewId, ConstraintSet.BOTTOM)
                clear(viewId, ConstraintSet.END)

                connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }
        }
        ViewAlignment.TOP_END -> {
            with(constraints) {
                clear(viewId, ConstraintSet.BOTTOM)
                clear(viewId, ConstraintSet.START)

                connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
        }
        ViewAlignment.BOTTOM_START -> {
            with(constraints) {
                clear(viewId, ConstraintSet.TOP)
                clear(viewId, ConstraintSet.END)

                connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }
        }
        ViewAlignment.BOTTOM_END -> {
            with(constraints) {
                clear(viewId, ConstraintSet.TOP)
                clear(viewId, ConstraintSet.START)

                connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
        }

        else -> { /* nothing to do */ }
    }

    // Margins are set on all four sides, including any sides just cleared.
    margins?.let {
        constraints.setMargin(viewId, ConstraintSet.TOP, margins.top)
        constraints.setMargin(viewId, ConstraintSet.BOTTOM, margins.bottom)
        constraints.setMargin(viewId, ConstraintSet.START, margins.start)
        constraints.setMargin(viewId, ConstraintSet.END, margins.end)
    }

    constraints.applyTo(this)
}

fun ConstraintLayout.resizeChild(child: View, sizeRatio: Float) {
    val viewId = child.id

    // The child must have an id, since the ratio is stored under child.id. A ratio of 0.5 asks for
    // half the parent's width and height.
    ConstraintSet().run {
        clone(this@resizeChild)
        constrainPercentHeight(viewId, sizeRatio)
        constrainPercentWidth(viewId, sizeRatio)
        applyTo(this@resizeChild)
    }
}

/**
 * A view with no ViewGroup parent is left alone, and the Result is still a success.
 */
fun View.detachFromParent() = runCatching {
    (this.parent as? ViewGroup)?.removeView(this)
}

/**
 * Errors from addView, such as the view already having a parent, become a failed Result.
 */
fun View.attachWithMatchParent(viewGroup: ViewGroup) = runCatching {
    viewGroup.addView(
        this,
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    )
}

fun View.attach(
    viewGroup: ViewGroup,
    index: Int,
    width: Int,
    height: Int,
) = runCatching {
    viewGroup.addView(
        this,
        index,
        ViewGroup.LayoutParams(width, height)
    )
}

/**
 * Clicks come with the point where their touch went down, in px from the view's top-left corner.
 */
@SuppressLint("ClickableViewAccessibility")
internal fun View.setCoordinateClickListener(onClick: (PointF) -> Unit) {
    // Shared by both listeners and holds the position of the latest ACTION_DOWN. A click with no
    // prior touch, such as one from performClick, reports (0, 0).
    val down = PointF()
    setOnTouchListener { _, event ->
        if (event.actionMasked == MotionEvent.ACTION_DOWN) down.set(event.x, event.y)
        // Returning false leaves the event unconsumed, so the view's own click detection still
        // runs and triggers the click listener below.
        false
    }
    // Passes a fresh copy so later touches cannot change a point the callback has kept.
    setOnClickListener { onClick(PointF(down.x, down.y)) }
}
