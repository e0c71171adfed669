package p.haeg.adapters

/** What a holder gives for a native ad. */
class NativeAdNetworkDetails
