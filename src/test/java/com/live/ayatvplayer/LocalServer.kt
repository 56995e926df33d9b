/*
 * Test helpers: a small HTTP server that records what the players request, a loop that lets
 * main-thread callbacks run while a test waits, and a shortcut that writes a stream row.
 */
package com.live.ayatvplayer

import android.content.ContentValues
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.Collections

/** An HTTP server on 127.0.0.1 that serves the given bodies and keeps "path user-agent" of each request. */
class LocalServer(private val bodies: Map<String, String>) : AutoCloseable {
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Port 0 lets the system pick a free port, and url reads that port back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests.add("${exchange.requestURI.path} ${exchange.requestHeaders.getFirst("User-Agent")}")
            val body = bodies[exchange.requestURI.path]?.toByteArray()
            // Unknown paths get a 404 with no body, sent with length -1.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}

/** Runs the main looper until the condition holds, for at most ten seconds. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // Robolectric's main looper does not run posted work by itself, so it is idled every 20 ms. A
    // timeout does not fail here; the caller's assertions do.
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Saves a stream straight into the app's database. */
fun insert(name: String, url: String, agent: String, type: String) =
    DbManager(RuntimeEnvironment.getApplication()).Insert(ContentValues().apply {
        put("Title", name); put("Description", url); put("Agent", agent); put("Type", type)
    })
