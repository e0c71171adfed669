// Stand-in for androidx.constraintlayout's ConstraintSet (as androidx2): copies the constraints of a
// ConstraintLayout's children, changes them (edges held to the parent, margins, percent sizes) and
// writes them back. Only connections of a side to the same side of the parent are kept.
package androidx2.constraintlayout.widget

class ConstraintSet {

    private class Constraint(val toParent: BooleanArray, val margins: IntArray, var percentWidth: Float, var percentHeight: Float)

    private val constraints = HashMap<Int, Constraint>()

    /**
     * A child without an id goes in under View.NO_ID here, where ConstraintSet throws, because it
     * needs every child to have an id.
     */
    fun clone(layout: ConstraintLayout) {
        constraints.clear()
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            val lp = child.layoutParams as ConstraintLayout.LayoutParams
            val margins = IntArray(8)
            margins[TOP] = lp.topMargin
            margins[BOTTOM] = lp.bottomMargin
            margins[START] = lp.leftMargin
            margins[END] = lp.rightMargin
            constraints[child.id] = Constraint(lp.toParent.copyOf(), margins, lp.percentWidth, lp.percentHeight)
        }
    }

    fun connect(startID: Int, startSide: Int, endID: Int, endSide: Int) {
        require(endID == PARENT_ID && startSide == endSide) { "only a side held to the same side of the parent" }
        get(startID).toParent[startSide] = true
    }

    fun clear(viewId: Int, anchor: Int) {
        get(viewId).toParent[anchor] = false
        get(viewId).margins[anchor] = 0
    }

    fun setMargin(viewId: Int, anchor: Int, value: Int) {
        get(viewId).margins[anchor] = value
    }

    fun constrainPercentWidth(viewId: Int, percent: Float) {
        get(viewId).percentWidth = percent
    }

    fun constrainPercentHeight(viewId: Int, percent: Float) {
        get(viewId).percentHeight = percent
    }

    fun applyTo(layout: ConstraintLayout) {
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            val constraint = constraints[child.id] ?: continue
            val lp = child.layoutParams as ConstraintLayout.LayoutParams
            constraint.toParent.copyInto(lp.toParent)
            lp.setMargins(constraint.margins[START], constraint.margins[TOP], constraint.margins[END], constraint.margins[BOTTOM])
            lp.percentWidth = constraint.percentWidth
            lp.percentHeight = constraint.percentHeight
            child.layoutParams = lp
        }
    }

    private fun get(viewId: Int) = constraints.getOrPut(viewId) { Constraint(BooleanArray(8), IntArray(8), 0f, 0f) }

    companion object {
        const val PARENT_ID = 0
        const val TOP = 3
        const val BOTTOM = 4
        const val START = 6
        const val END = 7
    }
}
