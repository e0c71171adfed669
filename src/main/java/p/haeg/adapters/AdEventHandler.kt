/*
 * A per-ad event bus. Callers register typed callbacks, and dispatch launches a coroutine that
 * delivers data to every matching registration in registration order, then runs the optional
 * follow-up. Registrations sit in a CopyOnWriteArrayList, so each dispatch iterates a snapshot,
 * and registering or unregistering from inside a callback does not disturb the delivery in
 * progress. Launches are children of a SupervisorJob and deliver catches exceptions, so one
 * failing callback stops neither the others nor the scope.
 */
package p.haeg.adapters

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * An ad's event bus: [dispatch] hands an event to every registration of its type, on the
 * dispatcher given here, then runs `then` when one is given.
 */
class AdEventHandler(dispatcher: CoroutineDispatcher) {

    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private val registrations = CopyOnWriteArrayList<EventRegistration<*>>()

    fun register(events: List<EventRegistration<*>>) {
        registrations.addAll(events)
    }

    fun unregister(events: List<EventRegistration<*>>) {
        // EventRegistration does not override equals, so only the very instances passed in are
        // removed; registrations that are merely alike stay.
        registrations.removeAll(events.toSet())
    }

    @JvmOverloads
    fun dispatch(type: AdEventType, data: Any?, then: (() -> Unit)? = null) {
        // Each dispatch is its own coroutine, so the callbacks of two dispatches may interleave if
        // the dispatcher runs more than one at a time.
        scope.launch {
            registrations.filter { it.type == type }.forEach { it.deliver(data) }
            then?.invoke()
        }
    }
}

/** A callback for the events of one type; the data is cast to what the callback takes. */
class EventRegistration<T>(val type: AdEventType, private val callback: (T) -> Unit) {

    @Suppress("UNCHECKED_CAST")
    internal fun deliver(data: Any?) {
        try {
            // The cast to the erased T always succeeds here. A wrong data type shows up inside
            // callback as a ClassCastException, which the catch logs.
            callback(data as T)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
}

/** A part that listens to an ad's events through [eventsData]. */
interface EventsProvider {
    val eventsData: List<EventRegistration<*>>?

    fun fillEventsData()

    /** Itself when it takes part for this ad, else null. */
    fun asEventsWrapper(): EventsProvider?
}

/** A part that holds resources until [releaseResources]. */
interface ResourceHolder {
    fun releaseResources()
}
