/*
 * Custom views for the ad's buttons. Each render call applies a render model's size, tint and
 * icons or text, and the shared extensions show, hide and resize any view. Icons are stored by
 * render, so the icon switches only work after it.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx2.appcompat.widget.AppCompatImageButton
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.ViewIcons
import io.voodoo.adn.sdk.internal.core.shared.model.ViewSize

/**
 * An icon button with a primary icon and a secondary one (a mute button's muted state).
 */
internal interface GenericIconButton {
    val viewId: Int
    fun setVisible(visible: Boolean)
    fun render(render: IconButtonRender)
    fun showPrimaryIcon()
    fun showSecondaryIcon()
}

internal class GenericIconButtonImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageButton(context, attrs), GenericIconButton {

    private var icons: ViewIcons? = null
    /**
     * The Android view id, exposed through the interface.
     */
    override val viewId: Int get() = id

    init {
        setBackgroundColor(Color.TRANSPARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
        // Multiplied, so a white icon takes the tint and a coloured one keeps its colour under white.
        imageTintMode = PorterDuff.Mode.MULTIPLY
    }

    /**
     * Wraps the block so callers need not take the clicked View.
     */
    fun setOnClick(block: () -> Unit) = setOnClickListener { block() }

    override fun setVisible(visible: Boolean) = setShown(visible)

    override fun render(render: IconButtonRender) {
        resize(render.size)
        imageTintList = ColorStateList.valueOf(render.tint)
        // Stored before showPrimaryIcon, which reads it.
        icons = render.icons
        showPrimaryIcon()
    }

    override fun showPrimaryIcon() {
        // Does nothing until render has set the icons.
        icons?.let { setImageResource(it.unmuted) }
    }

    override fun showSecondaryIcon() {
        icons?.let { setImageResource(it.muted) }
    }
}

/**
 * A text button, such as the call to action; its text comes from the layout.
 */
internal class GenericTextButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    val viewId: Int get() = id

    init {
        gravity = Gravity.CENTER
    }

    fun setVisible(visible: Boolean) = setShown(visible)

    fun render(render: TextButtonRender) {
        resize(render.size)
        // In sp, so the text follows the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, render.textSize.toFloat())
        setTextColor(render.tint)
        setBackgroundColor(render.backgroundTint)
    }
}

internal fun View.setShown(shown: Boolean) {
    // GONE also frees the view's layout space, unlike INVISIBLE.
    visibility = if (shown) View.VISIBLE else View.GONE
}

internal fun View.resize(size: ViewSize) {
    // Reassigning the params makes the view lay out again; a view with no params yet is returned
    // untouched.
    layoutParams = layoutParams?.apply {
        // For example, ViewSize(48, 48) gives a 48 by 48 px view.
        width = size.width
        height = size.height
    } ?: return
}
