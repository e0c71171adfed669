/*
 * A close or skip button built as a FrameLayout that stacks an icon, a bottom progress bar and a
 * seconds label. setCountdown stores the delay, and startCountdown posts a one-second tick on a
 * main-thread handler; the tick lowers remainingMillis and posts itself again until the count
 * reaches zero. showState redraws the children after each change. Clicks reach the callback only
 * once remainingMillis is exactly zero. A registered lifecycle pauses the tick, restarts it on
 * resume and destroys the button, while each layout widens the parent's touch area around the
 * button.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx2.lifecycle.Lifecycle
import androidx2.lifecycle.LifecycleEventObserver
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.ViewClickRatio
import io.voodoo.adn.sdk.internal.core.shared.utils.LifecycleAware

/**
 * Int times Long gives a Long, so large second counts do not overflow: 5 gives 5000.
 */
fun Int.secondToMillis() = this * 1000L
/**
 * Integer division truncates, so 2500 ms shows as 2.
 */
fun millisToSecond(millis: Long) = millis / 1000L
/**
 * Default share of the width and height added on each side of the hit rect.
 */
private const val CLICKABLE_MARGIN_PERCENT = 0.10f
private const val PERCENT_40 = 0.4f

/**
 * A close or skip button: it counts the seconds down, showing them, and then shows its icon and
 * takes clicks. A View, so that layouts hold it and its tag is set like any view's.
 */
internal abstract class CountdownButton(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), Destroyable, LifecycleAware {

    val viewId: Int get() = id

    abstract fun setCountdown(millis: Long, mode: CountdownRenderMode)
    abstract fun startCountdown()
    abstract fun cancelCountDown()
    abstract fun setVisible(visible: Boolean)
    abstract fun render(render: CountdownButtonRender)

    /**
     * Widens the area that takes the button's clicks to the render's click ratio.
     */
    abstract fun setClickSizeRatioAfterClick()
}

internal class CountdownButtonImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CountdownButton(context, attrs) {

    private val icon = ImageView(context)
    private val seconds = TextView(context).apply { gravity = Gravity.CENTER }
    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val handler = Handler(Looper.getMainLooper())
    private var mode = CountdownRenderMode.TEXT
    private var totalMillis = 0L
    private var remainingMillis = 0L
    private var running = false
    private var clickRatio: ViewClickRatio? = null
    private var clickMarginPercent = CLICKABLE_MARGIN_PERCENT
    private var onClick: (() -> Unit)? = null
    private var lifecycle: Lifecycle? = null

    // A second is counted whole: a pause drops the part of the second under way.
    private val tick = object : Runnable {
        override fun run() {
            // Each tick takes off a whole second, floored at zero, so a 2500 ms delay goes 1500,
            // 500, 0 over three ticks.
            remainingMillis = (remainingMillis - 1000L).coerceAtLeast(0L)
            // At zero, running turns false, so no further tick is posted and ON_RESUME does not
            // restart the count.
            running = remainingMillis > 0
            if (running) handler.postDelayed(this, 1000L)
            showState()
        }
    }

    private val observer = LifecycleEventObserver { event ->
        when (event) {
            // running stays true here, so the matching resume can post the tick again.
            Lifecycle.Event.ON_PAUSE -> handler.removeCallbacks(tick)
            Lifecycle.Event.ON_RESUME -> if (running) {
                // Removing first keeps two ticks from being queued if a resume arrives without a
                // pause before it.
                handler.removeCallbacks(tick)
                handler.postDelayed(tick, 1000L)
            }
            Lifecycle.Event.ON_DESTROY -> destroy()
            else -> Unit
        }
    }

    init {
        addView(icon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        addView(seconds, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        icon.imageTintMode = PorterDuff.Mode.MULTIPLY
        // Clicks during the count are dropped, and with a zero delay the button takes clicks at
        // once.
        setOnClickListener { if (remainingMillis == 0L) onClick?.invoke() }
        showState()
    }

    fun setOnClick(block: () -> Unit) {
        onClick = block
    }

    override fun setCountdown(millis: Long, mode: CountdownRenderMode) {
        // Cancelling first stops a tick from an earlier count from running against the new values.
        cancelCountDown()
        this.mode = mode
        totalMillis = millis
        remainingMillis = millis
        showState()
    }

    /**
     * Starts the count again from the full delay that setCountdown gave.
     */
    override fun startCountdown() {
        cancelCountDown()
        remainingMillis = totalMillis
        // A zero delay posts no tick, so the icon shows and clicks are taken straight away.
        running = remainingMillis > 0
        if (running) handler.postDelayed(tick, 1000L)
        showState()
    }

    /**
     * Stops the count where it is: the button keeps the seconds shown and takes no clicks.
     */
    override fun cancelCountDown() {
        running = false
        handler.removeCallbacks(tick)
    }

    override fun setVisible(visible: Boolean) = setShown(visible)

    override fun render(render: CountdownButtonRender) {
        resize(render.size)
        seconds.setTextSize(TypedValue.COMPLEX_UNIT_SP, render.textSize.toFloat())
        seconds.setTextColor(render.tint)
        icon.setImageResource(render.icons.unmuted)
        icon.imageTintList = ColorStateList.valueOf(render.tint)
        bar.progressTintList = ColorStateList.valueOf(render.progressTint)
        clickRatio = render.clickSizeRatio
    }

    override fun setClickSizeRatioAfterClick() {
        // Without a ratio from render, this returns early and keeps the current margin.
        clickMarginPercent = clickRatio?.marginPercent ?: return
        widenClickArea()
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(observer)
    }

    /**
     * This is also called on ON_DESTROY, so it stops the tick and unregisters the observer.
     */
    override fun destroy() {
        cancelCountDown()
        lifecycle?.removeObserver(observer)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The hit rect follows the current position and size, so the touch area is rebuilt after
        // every layout.
        widenClickArea()
    }

    private fun widenClickArea() {
        val parent = parent as? View ?: return
        val area = Rect().also(::getHitRect)
        // A negative inset grows the rect: a 100 by 40 px button with a 0.10 margin gains 10 px
        // left and right and 4 px top and bottom. Setting the delegate replaces any touch delegate
        // the parent already had.
        area.inset(-(width * clickMarginPercent).toInt(), -(height * clickMarginPercent).toInt())
        parent.touchDelegate = TouchDelegate(area, this)
    }

    private fun showState() {
        val counting = remainingMillis > 0
        seconds.text = millisToSecond(remainingMillis).toString()
        seconds.setShown(counting)
        icon.visibility = if (counting) INVISIBLE else VISIBLE
        bar.setShown(counting && mode == CountdownRenderMode.PROGRESS)
        // The bar's max is the full delay and its progress is the time left, so it empties as the
        // count runs: 3000 of 5000 ms shows 3 and a bar at 60 percent.
        bar.max = totalMillis.toInt()
        bar.progress = remainingMillis.toInt()
    }
}
