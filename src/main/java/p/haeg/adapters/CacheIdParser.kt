/*
 * Pulls a cache identifier out of raw ad data: extractCacheId slices the text at the first of
 * three keys it finds, and extractMatchingValue narrows that slice with regexes from the config.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails

object CacheIdParser {

    fun extractCacheId(data: String): String? {
        // First check for hb_cache_id
        return extractKeyedValue("hb_cache_id", data)
            ?: extractKeyedValue("?uuid\\", data)
            ?: extractKeyedValue("ucTagData.uuid", data)
    }

    // Returns up to 100 characters of data starting at the key
    fun extractKeyedValue(key: String, data: String): String? {
        val indexOfKey = data.indexOf(key)
        return if (indexOfKey >= 0) {
            // The slice includes the key itself and stops at the end of the data, e.g. a key at
            // index 10 in a 50-character string gives endIndex 50, not 110.
            val endIndex = (indexOfKey + 100).coerceIn(indexOfKey, data.length)
            data.substring(indexOfKey, endIndex)
        } else {
            null
        }
    }

    fun extractMatchingValue(configList: List<RefStringConfigAdNetworksDetails>?, data: String): String? {
        if (configList == null) return null
        configList.forEach { config ->
            val value = extractCacheId(data)
            if (value != null) {
                // The first config whose reg matches anywhere in the slice decides the result; if
                // no config matches, the method returns null.
                val result = (Regex(config.reg).findAll(value)).toList().firstOrNull()
                if (result != null) {
                    return result.value
                }
            }
        }
        return null
    }
}
