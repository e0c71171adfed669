package p.haeg.adapters

/** The kind of creative an ad shows. */
enum class AdInfo2 { UNKNOWN, NORMAL, VIDEO, MRAID }
