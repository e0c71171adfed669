/*
 * Holds a configuration's JSON object and hands back that same object.
 */
package p.haeg.adapters

import org.json.JSONObject

/** A configuration held as JSON, read through a [JsonConfigReader]. */
open class BaseJsonConfig(private val json: JSONObject) {
    fun getJson(): JSONObject = json
}
