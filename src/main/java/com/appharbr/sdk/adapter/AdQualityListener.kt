package com.appharbr.sdk.adapter

/** The publisher's listener that a direct mediation passes with an ad's display. */
interface AdQualityListener
