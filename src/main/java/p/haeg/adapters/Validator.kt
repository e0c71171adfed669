/*
 * Matches an ad's JSON against block rules that are read once from the configuration, and returns
 * each rule it matches.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdBlockReason

/**
 * Checks an ad's JSON against the block rules of the configuration's "block_rules" section: one
 * rule per block reason, `"REASON": {"regex": "...", "action": "BLOCK_AND_SEND"}`.
 */
class Validator {

    /** The rules that [json] matches; none for no JSON. */
    fun validate(json: org.json.JSONObject?): MutableSet<BlockRule> =
        if (json == null) HashSet() else rules.filterTo(HashSet()) { it.matches(json) }

    private companion object {
        /**
         * Built on the first validate and then kept; an unknown reason or action name throws from
         * valueOf, and a missing "regex" or "action" key throws JSONException.
         */
        val rules: List<BlockRule> by lazy {
            val section = AdConfigManager.getInstance().getSection("block_rules") ?: return@lazy emptyList()
            section.keys().asSequence().map { reason ->
                val rule = section.getJSONObject(reason)
                BlockRule(AdBlockReason.valueOf(reason), rule.getString("regex"), BlockAction.valueOf(rule.getString("action")))
            }.toList()
        }
    }
}
