/*
 * initialize must run before getContext returns non-null; a later call replaces the configuration
 * and registers ActivityProvider once more.
 */
package com.appharbr.sdk.engine

import android.app.Application
import android.content.Context
import com.appharbr.sdk.configuration.AHSdkConfiguration
import p.haeg.adapters.ActivityProvider
import p.haeg.adapters.ContextHolder

/**
 * The host's entry: [initialize] keeps the application context and the configuration, and starts
 * tracking the current activity.
 */
object AppHarbr {

    var configuration: AHSdkConfiguration? = null
        private set

    @JvmStatic
    fun initialize(context: Context, configuration: AHSdkConfiguration?) {
        // The cast throws when applicationContext is not an Application, which
        // registerActivityLifecycleCallbacks needs.
        val application = context.applicationContext as Application
        ContextHolder.context = application
        this.configuration = configuration
        application.registerActivityLifecycleCallbacks(ActivityProvider)
    }

    @JvmStatic
    fun getContext(): Context? = ContextHolder.context
}
