/*
 * Declares the one hook through which a component receives the Lifecycle it should follow.
 */
package io.voodoo.adn.sdk.internal.core.shared.utils

import androidx2.lifecycle.Lifecycle

/**
 * A part that pauses, resumes and stops with the lifecycle of the screen it is on.
 */
internal interface LifecycleAware {
    fun registerLifeCycle(lifecycle: Lifecycle)
}
