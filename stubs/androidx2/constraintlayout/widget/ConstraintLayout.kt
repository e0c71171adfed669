// Stand-in for androidx.constraintlayout's ConstraintLayout (as androidx2): a layout whose children
// sit against the parent edges that a ConstraintSet connects them to, with their margins, or take a
// percent of the parent's size; a child free on an axis sits at its start, one held on both sides
// is centred.
package androidx2.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

open class ConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    class LayoutParams : MarginLayoutParams {
        /**
         * Only size and margins come from XML, unlike ConstraintLayout, which also reads the
         * layout_constraint attributes.
         */
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.LayoutParams) : super(source)

        /** Indexed by ConstraintSet's TOP, BOTTOM, START and END: held to that edge of the parent. */
        internal val toParent = BooleanArray(8)
        internal var percentWidth = 0f
        internal var percentHeight = 0f
    }

    override fun generateLayoutParams(attrs: AttributeSet?) = LayoutParams(context, attrs)
    override fun generateDefaultLayoutParams() = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    override fun generateLayoutParams(p: ViewGroup.LayoutParams) = LayoutParams(p)
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?) = p is LayoutParams

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val height = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        var usedWidth = 0
        var usedHeight = 0
        children().forEach { child ->
            val lp = child.layoutParams as LayoutParams
            child.measure(
                childSpec(width - lp.leftMargin - lp.rightMargin, width, lp.width, lp.percentWidth),
                childSpec(height - lp.topMargin - lp.bottomMargin, height, lp.height, lp.percentHeight),
            )
            usedWidth = maxOf(usedWidth, child.measuredWidth + lp.leftMargin + lp.rightMargin)
            usedHeight = maxOf(usedHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(usedHeight + paddingTop + paddingBottom, heightMeasureSpec),
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        children().forEach { child ->
            val lp = child.layoutParams as LayoutParams
            // START and END are always left and right here, whereas ConstraintLayout swaps them in
            // a right-to-left layout.
            val left = place(
                lp.toParent[ConstraintSet.START], lp.toParent[ConstraintSet.END],
                paddingLeft + lp.leftMargin, r - l - paddingRight - lp.rightMargin, child.measuredWidth,
            )
            val top = place(
                lp.toParent[ConstraintSet.TOP], lp.toParent[ConstraintSet.BOTTOM],
                paddingTop + lp.topMargin, b - t - paddingBottom - lp.bottomMargin, child.measuredHeight,
            )
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }

    private fun children() = (0 until childCount).map(::getChildAt).filter { it.visibility != View.GONE }

    private fun childSpec(free: Int, parent: Int, size: Int, percent: Float): Int = when {
        percent > 0f -> MeasureSpec.makeMeasureSpec((parent * percent).toInt(), MeasureSpec.EXACTLY)
        size == ViewGroup.LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(maxOf(free, 0), MeasureSpec.EXACTLY)
        size == ViewGroup.LayoutParams.WRAP_CONTENT -> MeasureSpec.makeMeasureSpec(maxOf(free, 0), MeasureSpec.AT_MOST)
        else -> MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
    }

    /**
     * A margin moves the child even on a side not held to the parent, unlike ConstraintLayout,
     * which applies margins only to constrained sides.
     */
    private fun place(toStart: Boolean, toEnd: Boolean, start: Int, end: Int, size: Int): Int = when {
        toEnd && !toStart -> end - size
        toEnd -> start + (end - start - size) / 2
        else -> start
    }
}
