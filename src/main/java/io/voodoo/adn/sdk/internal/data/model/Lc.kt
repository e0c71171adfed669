package io.voodoo.adn.sdk.internal.data.model

/**
 * The compact layout settings of a bid response, each an entry's key, a "#RRGGBB" colour or "1"/"0"
 * (resolveLayoutConfig reads them). Prefixes: sc screen, cb close, sb skip, mb mute, ib info and
 * lmb learn-more button, pb progress bar; suffixes: p position, s size, c colour, t type, de delay,
 * cr click ratio, e enabled, tc text colour; fs is force skip.
 */
internal data class Lc(
    val scbc: String? = null,
    val fs: String? = null,
    val cbp: String? = null,
    val cbs: String? = null,
    val cbc: String? = null,
    val cbt: String? = null,
    val cbde: String? = null,
    val cbcr: String? = null,
    val sbp: String? = null,
    val sbs: String? = null,
    val sbc: String? = null,
    val sbt: String? = null,
    val sbde: String? = null,
    val sbcr: String? = null,
    val sbe: String? = null,
    val mbp: String? = null,
    val mbs: String? = null,
    val mbc: String? = null,
    val ibp: String? = null,
    val ibs: String? = null,
    val ibc: String? = null,
    val lmbp: String? = null,
    val lmbs: String? = null,
    val lmbc: String? = null,
    val lmbtc: String? = null,
    val lmbe: String? = null,
    val pbc: String? = null,
    val pbe: String? = null,
)
