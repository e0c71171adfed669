/*
 * Writes the layer's messages to Android's log under the tag "AdQuality"; exceptions go at error
 * level with their stack trace, also through Throwable.logException.
 */
package p.haeg.adapters

import android.util.Log

/** The ad-quality layer's log, on Android's log under one tag. */
object Logger {

    private const val TAG = "AdQuality"

    @JvmStatic
    fun log(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }
}

fun Throwable.logException() = Logger.logException(this)
