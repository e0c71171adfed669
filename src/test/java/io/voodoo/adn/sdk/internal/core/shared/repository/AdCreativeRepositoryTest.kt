/*
 * Checks that the creative repository downloads a URL once, returns the same stored file on a
 * second call, and reports a 404 as a Result.Failure. A loopback server counts requests and serves
 * three bytes for .png paths only.
 */
package io.voodoo.adn.sdk.internal.core.shared.repository

import com.sun.net.httpserver.HttpServer
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AdCreativeRepositoryTest {

    @Test
    fun downloadsACreativeOnceAndReportsAFailedOne() {
        // Written on the server's thread and read after runBlocking returns; it stays at 1 only if
        // the second call never reaches the server.
        var requests = 0
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                requests++
                val found = exchange.requestURI.path.endsWith(".png")
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(if (found) 200 else 404, if (found) 3 else -1)
                if (found) exchange.responseBody.write(byteArrayOf(1, 2, 3))
                exchange.close()
            }
            start()
        }
        try {
            // A path of its own, so no file from an earlier run answers for it.
            val url = "http://127.0.0.1:${server.address.port}/${System.nanoTime()}.png"
            val first = runBlocking { adCreativeRepository().getCreativeFile(url) }
            // Same URL again: with requests still at 1 below, this file came from what the first
            // call stored.
            val second = runBlocking { adCreativeRepository().getCreativeFile(url) }
            assertEquals(first, second)
            assertEquals(listOf<Byte>(1, 2, 3), (second as Result.Success).value.readBytes().toList())
            assertEquals(1, requests)

            // A .gif path does not end in .png, so the server answers 404.
            val missing = runBlocking { adCreativeRepository().getCreativeFile(url.replace(".png", ".gif")) }
            assertTrue(missing is Result.Failure)
        } finally {
            server.stop(0)
        }
    }
}
