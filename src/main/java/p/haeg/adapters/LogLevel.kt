/*
 * A single level, ERROR, whose prefix tags a log line.
 */
package p.haeg.adapters

/** A log line's level, written before its text. */
enum class LogLevel(val prefix: String) {
    ERROR("[ERROR] ")
}
