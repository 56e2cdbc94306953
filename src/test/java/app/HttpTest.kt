/*
 * Runs the HTTP helpers against a real HttpServer on a free loopback port, whose handler records
 * each request method and answers with the status named in the path. The tests check that
 * forceMethod sends the method set, that both converters read the same UTF-8 body, and that the
 * default response filter accepts the 200 and refuses 304, 404 and 500. JUnit builds the server
 * afresh for each test instance and stops it after each test.
 */
package app

import app.convert.ByteArrayConverter
import app.convert.StringConverter
import app.net.http.RequestExecutionOptions
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Response
import com.sun.net.httpserver.HttpServer
import net.jalvovia.forceMethod
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.Executors

class HttpTest {

    private val methods = mutableListOf<String>()

    /** Answers /status/N with status N, and anything else with 200 and "图片" in UTF-8. */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            methods.add(exchange.requestMethod)
            // "/status/404" gives 404; "/" has no such prefix, toIntOrNull of "/" is null, and the
            // answer is 200.
            val status = exchange.requestURI.path.removePrefix("/status/").toIntOrNull() ?: 200
            val body = "图片".toByteArray()
            // A length of -1 tells HttpServer there is no body, which a 304 must not carry.
            exchange.sendResponseHeaders(status, if (status == 304) -1 else body.size.toLong())
            if (status != 304) exchange.responseBody.write(body)
            exchange.close()
        }
        start()
    }

    /**
     * Port 0 let the system choose; the bound port is read back here.
     */
    private val url = "http://${server.address.hostString}:${server.address.port}"

    private fun response(path: String): Response = Fuel.get(url + path).response().second

    @After
    fun stop() = server.stop(0)

    @Test
    fun forceMethodSendsPatchAndOtherMethodsAsSet() {
        for (method in listOf(Method.PATCH, Method.DELETE)) {
            val connection = URL("$url/").openConnection() as HttpURLConnection
            // Set before responseCode, which is what sends the request; PATCH is a method
            // HttpURLConnection.setRequestMethod itself refuses.
            forceMethod(connection, method)
            assertEquals(200, connection.responseCode)
        }
        assertEquals(listOf("PATCH", "DELETE"), methods)
    }

    @Test
    fun convertersReadTheResponseBytesAndText() {
        val response = response("/")
        assertArrayEquals("图片".toByteArray(), ByteArrayConverter().deserialize(response))
        assertEquals("图片", StringConverter(Charsets.UTF_8).deserialize(response))
    }

    @Test
    fun defaultResponseFilterPassesOnlyFreshSuccessfulResponses() {
        val options = RequestExecutionOptions(
            FuelManager.instance.client, null, null, Executors.newSingleThreadExecutor(), { it.run() }, { it }, { _, res -> res }
        )
        assertTrue(options.responseFilter(response("/")))
        assertFalse(options.responseFilter(response("/status/304")))
        assertFalse(options.responseFilter(response("/status/404")))
        assertFalse(options.responseFilter(response("/status/500")))
    }
}
