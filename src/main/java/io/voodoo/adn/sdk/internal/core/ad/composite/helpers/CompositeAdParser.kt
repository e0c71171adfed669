/*
 * Parses with org.json and reports problems as a Result instead of throwing. Malformed JSON, a
 * creative that is not an object, a missing type or content, or an unknown type name each throw
 * inside the try and become a Failure that carries the exception's text.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.helpers

import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdCreativeModel
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdModel
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdType
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a composite ad's markup, a JSON object named after the models:
 * {"impressionTracking": [url], "creatives": [{"type": "HTML" or "IMAGE", "content": markup or url,
 * "clickThroughUrl": url, "clickTrackers": [url]}]}. The lists may be left out; a creative needs
 * its type and content. Failure carries the reason the markup was refused.
 */
internal class CompositeAdParser {

    operator fun invoke(adm: String): Result<CompositeAdModel, String> = try {
        val ad = JSONObject(adm)
        // An absent creatives array gives an empty creative list, and the result is still a
        // Success.
        val creatives = ad.optJSONArray("creatives") ?: JSONArray()
        Result.Success(
            CompositeAdModel(
                creatives = (0 until creatives.length()).map { creative(creatives.getJSONObject(it)) },
                impressionTracking = ad.optJSONArray("impressionTracking").strings(),
            )
        )
    } catch (e: Exception) {
        Result.Failure(e.toString())
    }

    /**
     * valueOf is case-sensitive, so a type of "html" throws IllegalArgumentException and fails the
     * whole ad, not just that creative.
     */
    private fun creative(json: JSONObject) = CompositeAdCreativeModel(
        type = CompositeAdType.valueOf(json.getString("type")),
        content = json.getString("content"),
        clickThroughUrl = json.optString("clickThroughUrl"),
        clickTrackers = json.optJSONArray("clickTrackers").strings(),
    )

    /**
     * Null, meaning the key was absent or not an array, maps to an empty list.
     */
    private fun JSONArray?.strings(): List<String> =
        if (this == null) emptyList() else (0 until length()).map(::getString)
}
