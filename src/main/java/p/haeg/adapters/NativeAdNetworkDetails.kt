package p.haeg.adapters

/** What a holder gives for a native ad: the parser of its JSON and the loader of its network's side. */
class NativeAdNetworkDetails(val dataParser: JsonExtractor, val networkLoader: AdInfoProvider)
