// Stand-in for Play services' Task and OnCompleteListener (com.google.android.gms.tasks): the
// members that Task.await() calls. The served artifact is an AAR, which this Maven build can't
// put on the compile class path.
package com.google.android.gms.tasks

abstract class Task<TResult> {
    abstract val isSuccessful: Boolean
    /**
     * Play services' getResult throws on a failed task; nothing here checks that.
     */
    abstract val result: TResult
    abstract val exception: Exception?

    /** Calls the listener once the task is complete (at once if it already is). */
    abstract fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult>
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}
