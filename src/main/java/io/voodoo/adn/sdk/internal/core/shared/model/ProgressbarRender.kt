/*
 * Holds the single tint value for drawing a progress bar, and can be subclassed.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

internal open class ProgressbarRender(
    val tint: Int
)
