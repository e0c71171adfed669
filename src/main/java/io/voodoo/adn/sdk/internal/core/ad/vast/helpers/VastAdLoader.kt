/*
 * Elements are found by tag name anywhere below a node, not by path, so nesting is not checked:
 * the first InLine in document order is taken, then its first Linear and first MediaFile. Only the
 * video is downloaded before success; the companion's resource is kept as a URL or as HTML, and
 * tracking URLs are collected here but never sent.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.helpers

import android.content.Context
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastResource
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdModel
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastCompanionModel
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastLinearModel
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.repository.AdCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository
import io.voodoo.adn.sdk.internal.domain.model.AdError
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

/**
 * Reads the VAST markup of an inline ad and downloads its video, so that the ad plays from a local
 * file. Markup that is not VAST, or holds no inline linear with a media file, is a parse error; a
 * video that can't be fetched is a load error. The context is the caller's; loading needs none.
 */
internal class VastAdLoader(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val repository: AdCreativeRepository = adCreativeRepository(),
) {
    suspend operator fun invoke(adm: String): Result<VastAdModel, AdError> {
        // Any exception from parsing, such as malformed XML, becomes null through runCatching, so
        // it reaches the same PARSE_RESPONSE_ERROR as a root that is not VAST.
        val inline = runCatching {
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(InputSource(StringReader(adm))).documentElement
                .takeIf { it.tagName == "VAST" }
                ?.elements("InLine")?.firstOrNull()
        }.getOrNull()
        val linear = inline?.elements("Linear")?.firstOrNull()
        val mediaUrl = linear?.elements("MediaFile")?.firstOrNull()?.text()
        // A MediaFile whose text trims to nothing counts as missing.
        if (inline == null || linear == null || mediaUrl.isNullOrEmpty()) {
            return Result.Failure(AdError.PARSE_RESPONSE_ERROR)
        }
        val media = repository.getCreativeFile(mediaUrl)
        // Any outcome other than Success from the repository becomes LOAD_AD_ERROR; the
        // repository's own error is not passed on.
        if (media !is Result.Success) return Result.Failure(AdError.LOAD_AD_ERROR)
        // Impression and Error URLs come from anywhere inside the InLine, creatives included.
        // firstNotNullOfOrNull skips companions with no usable resource and keeps the first one
        // that has one.
        return Result.Success(
            VastAdModel(
                linear = VastLinearModel(
                    localMediaResource = media.value,
                    clickThroughUrl = linear.texts("ClickThrough").firstOrNull(),
                    clickTrackers = linear.texts("ClickTracking"),
                    trackingEvents = linear.trackingEvents(),
                ),
                companion = inline.elements("Companion").firstNotNullOfOrNull(::companion),
                impressionUrls = inline.texts("Impression"),
                errorUrls = inline.texts("Error"),
            )
        )
    }

    /**
     * Null for a companion with neither a static nor an HTML resource.
     */
    private fun companion(element: Element): VastCompanionModel? {
        val static = element.elements("StaticResource").firstOrNull()
        // A StaticResource is preferred when a companion has both kinds of resource.
        val resource = when {
            static != null -> VastResource.Static(static.text(), static.getAttribute("creativeType"))
            else -> element.elements("HTMLResource").firstOrNull()?.let { VastResource.Html(it.text()) }
        } ?: return null
        // Only Tracking elements whose event is creativeView are kept, as in the example's markup;
        // the list is empty when there are none.
        return VastCompanionModel(
            resource = resource,
            clickThroughUrl = element.texts("CompanionClickThrough").firstOrNull(),
            clickTrackers = element.texts("CompanionClickTracking"),
            creativeViewTrackers = element.trackingEvents()["creativeView"].orEmpty(),
        )
    }

    /**
     * getElementsByTagName yields only element nodes, so the cast holds; the list covers all
     * descendants in document order.
     */
    private fun Element.elements(tag: String): List<Element> =
        getElementsByTagName(tag).let { nodes -> (0 until nodes.length).map { nodes.item(it) as Element } }

    /**
     * Trimming strips the line breaks and indentation of formatted markup from each URL.
     */
    private fun Element.text(): String = textContent.trim()

    /**
     * Blank entries are dropped, so an empty ClickTracking adds no URL.
     */
    private fun Element.texts(tag: String): List<String> = elements(tag).map { it.text() }.filter { it.isNotEmpty() }

    /**
     * Groups by the event attribute and keeps document order: two Tracking elements with event
     * close give close mapped to both URLs.
     */
    private fun Element.trackingEvents(): Map<String, List<String>> =
        elements("Tracking").groupBy({ it.getAttribute("event") }, { it.text() })
}
