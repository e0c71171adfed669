/*
 * Wraps a Runnable so that a scheduled timeout runs it unchanged.
 */
package p.haeg.adapters

/** A timer's task: what runs once a scheduled timeout is reached. */
class TimeoutTask(private val task: Runnable) : Runnable {
    override fun run() = task.run()
}
