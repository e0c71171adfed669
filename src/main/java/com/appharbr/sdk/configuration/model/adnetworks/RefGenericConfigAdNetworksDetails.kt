/*
 * The three depths stay null unless configuration supplies them, so readers must treat null as
 * absent.
 */
package com.appharbr.sdk.configuration.model.adnetworks

/**
 * Where to search for an ad-network object: [md] is the depth of the reflective search, [jsonMD]
 * and [vastMD] the depths for the ad's JSON and VAST parts. Gson fills it from configuration.
 */
class RefGenericConfigAdNetworksDetails {
    val md: Int? = null
    val jsonMD: Int? = null
    val vastMD: Int? = null
}
