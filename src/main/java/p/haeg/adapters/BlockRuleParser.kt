/*
 * Flattens an ad's nested JSON into one level, so a block rule needs to check only top-level
 * values.
 */
package p.haeg.adapters

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** Reads an ad's response JSON into the values that its block rules are checked against. */
object BlockRuleParser {

    /** Every value of [json], at any depth, in one flat object keyed by its path ("assets.0.title"). */
    @JvmStatic
    @Throws(JSONException::class)
    fun parse(json: JSONObject): JSONObject = JSONObject().also { flatten(json, null, it) }

    /**
     * Empty objects and arrays add nothing. A key holding a dot can build the same path as a
     * nested key, and the later put wins.
     */
    private fun flatten(value: Any?, path: String?, into: JSONObject) {
        fun child(key: Any) = if (path == null) "$key" else "$path.$key"
        when (value) {
            is JSONObject -> value.keys().forEach { flatten(value.get(it), child(it), into) }
            is JSONArray -> for (i in 0 until value.length()) flatten(value.get(i), child(i), into)
            else -> into.put(path ?: return, value)
        }
    }
}
