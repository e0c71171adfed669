package com.appharbr.sdk.engine.listeners

/** The publisher's listener for an ad's verification. */
interface AHListener
