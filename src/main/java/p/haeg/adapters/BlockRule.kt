/*
 * Defines the block rules that a flattened ad JSON is matched against, and what a match does to
 * the ad's state.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdStateResult
import org.json.JSONObject

/** What a matched block rule does with the ad: block it and report it, or only report it. */
enum class BlockAction { BLOCK_AND_SEND, REPORT_AND_SEND }

/**
 * A block rule of the configuration: an ad whose JSON holds a value in which [regex] finds a match
 * is blocked or reported, by [action], for [blockReason].
 */
data class BlockRule(val blockReason: AdBlockReason, val regex: String, private val action: BlockAction) {

    /**
     * Compiled on first use, so a bad regex throws in matches, not when the rule is built.
     */
    private val pattern by lazy { Regex(regex) }

    /** BLOCKED for a rule that blocks; an ad that is only reported stays VERIFIED. */
    fun getAdState(): AdStateResult =
        if (action == BlockAction.BLOCK_AND_SEND) AdStateResult.BLOCKED else AdStateResult.VERIFIED

    /** The rule's action; every call passes false for [flag], which changes nothing. */
    fun getAction(flag: Boolean): BlockAction = action

    /**
     * Only values are searched, not keys: the rule "Win" matches {"assets.0.title":"You Win"}.
     */
    fun matches(json: JSONObject): Boolean =
        json.keys().asSequence().any { pattern.containsMatchIn(json.opt(it).toString()) }
}
