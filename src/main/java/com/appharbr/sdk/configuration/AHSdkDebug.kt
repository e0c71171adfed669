package com.appharbr.sdk.configuration

/** Debug settings: custom mediation verifies only when [isDebug] is on. */
class AHSdkDebug(val isDebug: Boolean)
