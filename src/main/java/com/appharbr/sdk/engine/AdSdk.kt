/*
 * id is the ordinal, so reordering or inserting constants changes every reported id; NONE is 0 and
 * ADMOB is 1.
 */
package com.appharbr.sdk.engine

/**
 * The SDKs that mediate or serve an ad. [id] is the number reports carry; getName() the name.
 */
enum class AdSdk {
    NONE, ADMOB, GAM, MAX, MESON, XMEDIATOR, APPODEAL, CUSTOM, APPLOVIN, BID_MACHINE, BIGO_ADS,
    CHARTBOOST, FACEBOOK, FYBER, MINTEGRAL, MYTARGET, NIMBUS, PANGLE, PREBID, YANDEX,
    INMOBI;

    val id: Int get() = ordinal

    fun getName(): String = name
}
