/*
 * Accumulates verification outcomes: merge keeps the higher-ranked state by enum order and the
 * union of both results' block reasons.
 */
package com.appharbr.sdk.engine

/** The outcome of an ad's verification: its state and the reasons of the rules it matched. */
class AdResult(adState: AdStateResult) {

    var adState: AdStateResult = adState
        private set

    @JvmField
    val blockReasons: MutableSet<AdBlockReason> = HashSet()

    /** Moves to [state] only when it outranks the current one. */
    fun changeAdStateIfNeeded(state: AdStateResult) {
        // Compares by ordinal: VERIFIED replaces UNKNOWN, but UNKNOWN never replaces BLOCKED.
        if (state > adState) adState = state
    }

    fun merge(other: AdResult) {
        changeAdStateIfNeeded(other.adState)
        blockReasons.addAll(other.blockReasons)
    }

    fun releaseResources() = blockReasons.clear()
}
