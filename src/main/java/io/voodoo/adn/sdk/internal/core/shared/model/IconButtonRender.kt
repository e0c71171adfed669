/*
 * Immutable, subclassable bundle of size, tint, alignment, margins and icons for drawing an icon
 * button.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

internal open class IconButtonRender(
    val size: ViewSize,
    val tint: Int,
    val alignment: ViewAlignment,
    val margins: ViewMargins,
    val icons: ViewIcons,
)
