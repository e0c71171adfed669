// Stand-in for androidx.lifecycle's Lifecycle, LifecycleOwner and LifecycleEventObserver (as
// androidx2): the owner (AppCompatActivity here) hands each of its lifecycle events to the observers.
package androidx2.lifecycle

open class Lifecycle {

    enum class Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY }

    private val observers = mutableListOf<LifecycleEventObserver>()

    /**
     * Unlike androidx, an observer added late is not brought up to the current state with the
     * events already passed.
     */
    fun addObserver(observer: LifecycleEventObserver) {
        observers += observer
    }

    fun removeObserver(observer: LifecycleEventObserver) {
        observers -= observer
    }

    fun handleLifecycleEvent(event: Event) {
        observers.toList().forEach { it.onStateChanged(event) }
    }
}

fun interface LifecycleEventObserver {
    fun onStateChanged(event: Lifecycle.Event)
}

interface LifecycleOwner {
    val lifecycle: Lifecycle
}
