// Stand-in for Nimbus's bid (com.adsbynimbus.openrtb.response.BidResponse): the fields read of it.
package com.adsbynimbus.openrtb.response

class BidResponse(
    @JvmField val auction_id: String,
    @JvmField val crid: String? = null,
    @JvmField val network: String = "",
    @JvmField val type: String = "static",
)
