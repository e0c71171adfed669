// Stand-in for androidx.activity's OnBackPressedCallback and OnBackPressedDispatcher (as androidx2):
// the newest enabled callback takes a back press; a callback goes when its owner is destroyed.
package androidx2.activity

import androidx2.lifecycle.Lifecycle
import androidx2.lifecycle.LifecycleOwner

abstract class OnBackPressedCallback(var isEnabled: Boolean) {
    abstract fun handleOnBackPressed()
}

class OnBackPressedDispatcher {

    private val callbacks = mutableListOf<OnBackPressedCallback>()

    /**
     * A callback is active from here until ON_DESTROY, whereas androidx keeps it only between the
     * owner's ON_START and ON_STOP.
     */
    fun addCallback(owner: LifecycleOwner, callback: OnBackPressedCallback) {
        callbacks += callback
        owner.lifecycle.addObserver { if (it == Lifecycle.Event.ON_DESTROY) callbacks -= callback }
    }

    /** False when no callback took the press, so the activity's own back handling runs. */
    fun dispatch(): Boolean {
        val callback = callbacks.lastOrNull { it.isEnabled } ?: return false
        callback.handleOnBackPressed()
        return true
    }
}
