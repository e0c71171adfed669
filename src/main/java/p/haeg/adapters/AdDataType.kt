package p.haeg.adapters

/** The kind of an ad's content. */
enum class AdDataType { UNKNOWN, JSON, VAST, MRAID, VIDEO }
