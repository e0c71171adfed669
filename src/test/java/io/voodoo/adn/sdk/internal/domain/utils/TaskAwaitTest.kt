/*
 * Checks the await extension on a Task: a successful task gives its result, a failed one rethrows
 * its exception, and a failure with no exception still throws a RuntimeException.
 */
package io.voodoo.adn.sdk.internal.domain.utils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class TaskAwaitTest {

    /**
     * A task that is already complete, which calls each completion listener as soon as it is
     * registered.
     */
    private class DoneTask<T>(
        override val isSuccessful: Boolean,
        override val result: T,
        override val exception: Exception?,
    ) : Task<T>() {
        override fun addOnCompleteListener(listener: OnCompleteListener<T>) = apply { listener.onComplete(this) }
    }

    /**
     * Returns whatever await threw, or null if it returned normally.
     */
    private fun failure(task: Task<*>) = runCatching { runBlocking { task.await() } }.exceptionOrNull()

    @Test
    fun awaitGivesTheResultOrThrowsTheFailure() {
        assertEquals("token", runBlocking { DoneTask(true, "token", null).await() })
        val failed = failure(DoneTask(false, null, IOException("offline")))
        assertEquals(IOException::class.java to "offline", failed?.javaClass to failed?.message)
        assertEquals(RuntimeException::class.java, failure(DoneTask(false, null, null))?.javaClass)
    }
}
