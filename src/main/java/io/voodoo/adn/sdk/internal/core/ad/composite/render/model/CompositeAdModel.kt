/*
 * Plain holders that CompositeAdParser builds; creatives keep the order the markup lists them in.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.render.model

/**
 * A composite ad: its creatives in the order they are shown, and the URLs that count its
 * impression.
 */
internal class CompositeAdModel(
    val creatives: List<CompositeAdCreativeModel>,
    val impressionTracking: List<String>,
) {
    /**
     * An index out of range, such as -1 or creatives.size, gives null instead of throwing.
     */
    fun creativeAt(index: Int): CompositeAdCreativeModel? = creatives.getOrNull(index)
}

/**
 * One creative: HTML markup (or its URL) or an image URL, where its click leads, and the URLs that
 * count the click.
 */
internal class CompositeAdCreativeModel(
    val type: CompositeAdType,
    val content: String,
    val clickThroughUrl: String,
    val clickTrackers: List<String>,
)

internal enum class CompositeAdType { HTML, IMAGE }
