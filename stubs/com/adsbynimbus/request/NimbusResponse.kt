// Stand-in for Nimbus's auction response (com.adsbynimbus.request.NimbusResponse): the winning bid.
package com.adsbynimbus.request

import com.adsbynimbus.openrtb.response.BidResponse

open class NimbusResponse(@JvmField val bid: BidResponse)
