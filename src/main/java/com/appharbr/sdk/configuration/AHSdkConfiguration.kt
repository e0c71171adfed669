package com.appharbr.sdk.configuration

/** The configuration the host hands to AppHarbr.initialize. */
class AHSdkConfiguration(val debug: AHSdkDebug?)
