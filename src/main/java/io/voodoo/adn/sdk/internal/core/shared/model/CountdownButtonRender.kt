package io.voodoo.adn.sdk.internal.core.shared.model

/**
 * Rendering settings of a countdown button.
 */
open class CountdownButtonRender(
    val mode: CountdownRenderMode,
    val size: ViewSize,
    val textSize: Int,
    val tint: Int,
    val progressTint: Int,
    val alignment: ViewAlignment,
    val margins: ViewMargins,
    val icons: ViewIcons,
    val clickSizeRatio: ViewClickRatio
)
