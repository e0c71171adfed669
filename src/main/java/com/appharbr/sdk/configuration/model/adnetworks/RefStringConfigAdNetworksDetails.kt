/*
 * Holds one string-extraction rule; without configuration each field keeps its initializer, so md
 * and rawCidRawData read null.
 */
package com.appharbr.sdk.configuration.model.adnetworks

/**
 * Where to read a string from an ad: under [key], to depth [md], at most [ml] characters,
 * matched by [reg]. Gson fills it from configuration.
 */
class RefStringConfigAdNetworksDetails {
    val key: String = ""
    val md: Int? = null
    val ml: Int = 0
    val reg: String = ""
    val rawCidRawData: String? = null
}
