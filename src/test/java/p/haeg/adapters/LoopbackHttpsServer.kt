/*
 * Gives tests a real HTTPS endpoint on 127.0.0.1. Construction starts the server on a free port,
 * replaces the process-wide default socket factory of HttpsURLConnection with one that trusts the
 * server's certificate, and points apiUrl at the server. close stops the server and puts the
 * earlier factory back, so instances should be used with use or closed in a finally block. The
 * handler runs on server threads and puts each request into a blocking queue, which next reads
 * with a timeout, so tests can wait for requests sent in the background.
 */
package p.haeg.adapters

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * An HTTPS server on the loopback with a certificate made for it, trusted by HttpsURLConnection
 * while it runs, and the apiUrl setting pointed at it. It answers each request with the next of
 * [answers] (200 when none is left) and keeps each request's path and body.
 */
class LoopbackHttpsServer(vararg answers: Int) : AutoCloseable {
    /**
     * poll returns null once the queue is empty, and the handler then answers 200.
     */
    private val statuses = LinkedBlockingQueue(answers.toList())
    private val requests = LinkedBlockingQueue<Pair<String, String>>()
    /**
     * Taken before the constructor replaces the default, so close can put it back.
     */
    private val defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    /**
     * Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
     */
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(context)
        createContext("/") { exchange ->
            requests.put(exchange.requestURI.path to exchange.requestBody.readBytes().decodeToString())
            // The declared length of 2 matches the two bytes of "{}" written next.
            exchange.sendResponseHeaders(statuses.poll() ?: 200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        start()
    }

    init {
        HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
        // The port is the one the system picked. The value is written into the live remote-config
        // JSON, so code that reads apiUrl after this point talks to this server.
        RemoteConfig.getReader().getJson().put("apiUrl", "//127.0.0.1:${server.address.port}/")
    }

    /** The next request, waiting for it a while; null when none came. */
    fun next(seconds: Long = 10): Pair<String, String>? = requests.poll(seconds, TimeUnit.SECONDS)

    /**
     * Counts requests received but not yet taken by next.
     */
    fun count() = requests.size

    override fun close() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory)
    }

    companion object {
        private const val PASSWORD = "loopback"

        /** A key pair with a self-signed certificate for 127.0.0.1, made once by keytool. */
        private val context: SSLContext by lazy {
            // The temporary file only reserves a path. It is deleted at once so keytool creates
            // the keystore there, and deleteOnExit removes it when the JVM exits.
            val file = File.createTempFile("loopback", ".p12").apply { delete(); deleteOnExit() }
            val keytool = ProcessBuilder(
                System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "loopback", "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", file.path, "-storepass", PASSWORD,
            ).redirectErrorStream(true).start()
            // Reading the merged output to its end keeps keytool from blocking on a full pipe
            // before waitFor.
            keytool.inputStream.readBytes()
            check(keytool.waitFor() == 0) { "keytool failed" }
            val store = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, PASSWORD.toCharArray()) } }
            val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PASSWORD.toCharArray()) }
            val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
            SSLContext.getInstance("TLS").apply { init(keys.keyManagers, trust.trustManagers, null) }
        }
    }
}
