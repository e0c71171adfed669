// Stand-in for AppLovin MAX's loaded ad (com.applovin.mediation.MaxAd): the unit, creative and
// network that the native verification reads.
package com.applovin.mediation

interface MaxAd {
    val adUnitId: String
    val creativeId: String?
    val networkName: String
}
