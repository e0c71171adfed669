/*
 * Checks how the VAST loader turns markup into an ad: which media and companion it takes, and
 * which markup it refuses without fetching anything.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.helpers

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastResource
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.repository.AdCreativeRepository
import io.voodoo.adn.sdk.internal.domain.model.AdError
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VastAdLoaderTest {

    private val media = File("video.mp4")
    private val fetched = mutableListOf<String>()
    /**
     * The repository records each URL asked for and answers every one with the same local file.
     */
    private val loader = VastAdLoader(RuntimeEnvironment.getApplication(), object : AdCreativeRepository {
        override suspend fun getCreativeFile(url: String): Result<File, String> = Result.Success(media).also { fetched += url }
    })

    private fun load(adm: String) = runBlocking { loader(adm) }

    /**
     * Builds one inline ad with a linear creative and a companion-ads creative.
     */
    private fun inline(linear: String, companions: String = "") =
        "<VAST><Ad><InLine><Creatives><Creative><Linear>$linear</Linear></Creative>" +
            "<Creative><CompanionAds>$companions</CompanionAds></Creative></Creatives></InLine></Ad></VAST>"

    @Test
    fun takesTheFirstCompanionThatHasAResource() {
        val ad = load(
            inline(
                "<MediaFiles><MediaFile>\n  http://ads.test/v.mp4\n</MediaFile></MediaFiles>",
                "<Companion><IFrameResource>http://ads.test/frame</IFrameResource></Companion>" +
                    "<Companion><HTMLResource><![CDATA[<p>end</p>]]></HTMLResource></Companion>" +
                    "<Companion><StaticResource creativeType=\"image/png\">http://ads.test/i.png</StaticResource></Companion>",
            )
        ) as Result.Success
        // The media URL was fetched trimmed of the newlines and spaces around it, and the ad
        // points at the file that came back.
        assertEquals(listOf("http://ads.test/v.mp4"), fetched)
        assertEquals(media, ad.value.linear.localMediaResource)
        // The IFrame companion comes first but is passed over; the HTML one wins over the static
        // image after it, with its CDATA unwrapped.
        assertEquals(VastResource.Html("<p>end</p>"), ad.value.companion?.resource)
    }

    @Test
    fun markupWithoutAnInlineVideoIsAParseError() {
        // A wrapper alone, a blank media file and a root other than VAST all fail with
        // PARSE_RESPONSE_ERROR.
        listOf(
            "<VAST><Ad><Wrapper><VASTAdTagURI>http://ads.test/vast</VASTAdTagURI></Wrapper></Ad></VAST>",
            inline("<MediaFiles><MediaFile> </MediaFile></MediaFiles>"),
            "<VMAP>" + inline("<MediaFiles><MediaFile>http://ads.test/v.mp4</MediaFile></MediaFiles>") + "</VMAP>",
        ).forEach { assertEquals(Result.Failure(AdError.PARSE_RESPONSE_ERROR), load(it)) }
        // None of the three calls the repository.
        assertEquals(emptyList<String>(), fetched)
    }
}
