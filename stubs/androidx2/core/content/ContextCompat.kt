// Stand-in for androidx.core's ContextCompat (as androidx2): the platform's getSystemService(Class).
package androidx2.core.content

import android.content.Context

object ContextCompat {
    fun <T> getSystemService(context: Context, serviceClass: Class<T>): T? = context.getSystemService(serviceClass)
}
