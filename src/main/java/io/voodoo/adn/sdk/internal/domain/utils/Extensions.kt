/*
 * Bridges a Play services Task into coroutines by suspending until its completion listener fires,
 * then resuming with the result or the error.
 */
package io.voodoo.adn.sdk.internal.domain.utils

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun <T> Task<T>.await(): T = suspendCoroutine { cont ->
    this.addOnCompleteListener { task ->
        when {
            // A cancelled or failed task with no exception attached still resumes the caller, with
            // a generic RuntimeException.
            task.isSuccessful -> cont.resume(task.result)
            else -> cont.resumeWithException(
                task.exception ?: RuntimeException("Unknown task exception")
            )
        }
    }
}
