/*
 * Immutable, subclassable bundle of size, text size, tint, background tint, alignment and margins
 * for drawing a text button.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

internal open class TextButtonRender(
    val size: ViewSize,
    val textSize: Int,
    val tint: Int,
    val backgroundTint: Int,
    val alignment: ViewAlignment,
    val margins: ViewMargins,
)
