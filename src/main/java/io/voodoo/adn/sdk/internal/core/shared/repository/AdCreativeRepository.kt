/*
 * Downloads creatives into one directory, with each file named by a hash of its URL. A hit returns
 * the file with no network call. A miss downloads the whole body, writes it next to the target and
 * renames it into place. Failures come back as a Failure string, while cancellation is passed on.
 */
package io.voodoo.adn.sdk.internal.core.shared.repository

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.isSuccess
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creative files (images, videos) fetched from their URLs into local files.
 */
internal interface AdCreativeRepository {
    suspend fun getCreativeFile(url: String): Result<File, String>
}

/**
 * One repository for the process. Its files lie in java.io.tmpdir, the app's cache directory on
 * Android, so a URL is downloaded once and read from its file after that.
 */
internal fun adCreativeRepository(): AdCreativeRepository = cachedRepository

private val cachedRepository by lazy {
    HttpAdCreativeRepository(HttpClient(CIO), File(System.getProperty("java.io.tmpdir"), "adn-creatives"))
}

private class HttpAdCreativeRepository(
    private val client: HttpClient,
    private val directory: File,
) : AdCreativeRepository {

    override suspend fun getCreativeFile(url: String): Result<File, String> = withContext(Dispatchers.IO) {
        // Hex of the SHA-256 digest, 64 characters long. %02x prints a negative byte as its
        // unsigned value, so -1 gives ff.
        val name = MessageDigest.getInstance("SHA-256").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val file = File(directory, name)
        if (file.exists()) return@withContext Result.Success(file)
        try {
            val response = client.get(url)
            // A non-2xx status ends here; for example, a 404 gives Failure("HTTP 404").
            if (!response.status.isSuccess()) return@withContext Result.Failure("HTTP ${response.status.value}")
            // Written aside and renamed, so a file under the final name is always whole.
            directory.mkdirs()
            // A unique temp name, so two downloads of one URL never write the same part file.
            val part = File.createTempFile(name, ".part", directory)
            part.writeBytes(response.bodyAsBytes())
            if (!part.renameTo(file)) part.delete()
            Result.Success(file)
        } catch (e: CancellationException) {
            // Rethrown so a caller's withTimeoutOrNull or scope cancel still stops the load.
            throw e
        } catch (e: Exception) {
            Result.Failure(e.toString())
        }
    }
}
