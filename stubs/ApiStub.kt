/*
 * Stand-in for the PicMagic API server (http://api.example), which can't be had here.
 * It serves the six calls that api/Api.kt makes, with its state in memory: users, persons built
 * from their uploads, and packs that finish after a set time. Generation itself is a renderer and
 * is not rebuilt: a pack's images are the example images in stubs/examples.
 * Settings (system properties): stub.generate.seconds, how long a pack takes (default 60);
 * stub.examples, the folder of example images (default stubs/examples).
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

/**
 * Each JSON endpoint is registered through route, which runs its handler and serializes the
 * resulting code/data/msg map while holding the stub's lock, so requests read and change the
 * in-memory maps one at a time; serveFile holds the same lock while it looks up bytes. A single
 * counter numbers users, persons and packs. Uploads add to a person found by name, or create that
 * person. A new pack goes to the front of the user's list. The packs endpoint works out the
 * seconds left from the pack's creation time and lists images and their sizes only once that
 * reaches zero. Under /files/, it serves example bytes or a person's uploaded photo by index, and
 * answers 404 otherwise.
 */
class ApiStub private constructor(private val server: HttpServer) {

    private class Person(val id: Int, val name: String, val photos: MutableList<ByteArray> = mutableListOf())

    private class Pack(val id: Int, val category: String, val createdAt: Long, val seconds: Int)

    private class User(val persons: MutableList<Person> = mutableListOf(), val packs: MutableList<Pack> = mutableListOf())

    private class Example(val name: String, val bytes: ByteArray, val width: Int, val height: Int)

    private val gson = Gson()
    private val ids = AtomicInteger()
    private val users = mutableMapOf<String, User>()
    private val personsById = mutableMapOf<Int, Person>()
    private val examples = File(System.getProperty("stub.examples", "stubs/examples"))
        .listFiles { f -> f.name.endsWith(".png") }!!.sortedBy { it.name }
        .map { f -> ImageIO.read(f).let { Example(f.name, f.readBytes(), it.width, it.height) } }

    /** The base URL the app is pointed at. */
    val url: String get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        route("/api/create_user") { createUser() }
        route("/api/upload_source") { upload(it) }
        route("/api/get_user") { persons(it) }
        route("/api/start_sd_generate") { startGenerate(it) }
        route("/api/get_generated_images") { packs(it) }
        route("/api/get_example_images") { answer(0, examples.mapIndexed { i, e -> exampleJson(i, e, it) }) }
        server.createContext("/files/") { exchange -> serveFile(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun route(path: String, handler: (HttpExchange) -> Map<String, Any?>) {
        server.createContext(path) { exchange ->
            val body = synchronized(this) { gson.toJson(handler(exchange)) }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    private fun answer(code: Int, data: Any?, msg: String = if (code == 0) "ok" else "error") =
        mapOf("code" to code, "data" to data, "msg" to msg)

    private fun createUser(): Map<String, Any?> {
        val userId = "user${ids.incrementAndGet()}"
        users[userId] = User()
        return answer(0, mapOf("user_id" to userId))
    }

    private fun upload(exchange: HttpExchange): Map<String, Any?> {
        val parts = multipart(exchange)
        val user = users[parts["user_id"]?.let { String(it) }] ?: return answer(1, null, "unknown user")
        val file = parts["img_file"]?.takeIf { it.isNotEmpty() } ?: return answer(2, null, "no image file")
        val name = parts["person_name"]?.let { String(it) } ?: return answer(3, null, "no person name")
        val person = user.persons.find { it.name == name }
            ?: Person(ids.incrementAndGet(), name).also { user.persons.add(it); personsById[it.id] = it }
        person.photos.add(file)
        return answer(0, mapOf("person_id" to person.id, "person_name" to person.name, "source_num" to person.photos.size))
    }

    private fun persons(exchange: HttpExchange): Map<String, Any?> {
        val user = users[query(exchange)["user_id"]] ?: return answer(1, null, "unknown user")
        val persons = user.persons.map {
            mapOf(
                "head_img_url" to "${host(exchange)}/files/source/${it.id}/0",
                "lora_train_status" to "done",
                "person_id" to it.id,
                "person_name" to it.name
            )
        }
        return answer(0, mapOf("max_img_num" to 20, "min_img_num" to 10, "persons" to persons))
    }

    private fun startGenerate(exchange: HttpExchange): Map<String, Any?> {
        val form = form(String(exchange.requestBody.readBytes()))
        val user = users[form["user_id"]] ?: return answer(1, null, "unknown user")
        val personIds = gson.fromJson(form["person_id_list"] ?: "[]", IntArray::class.java)
        if (personIds.isEmpty() || personIds.any { id -> user.persons.none { it.id == id } }) {
            return answer(4, null, "unknown person")
        }
        val seconds = Integer.getInteger("stub.generate.seconds", 60)
        val pack = Pack(ids.incrementAndGet(), form["category"] ?: "", System.currentTimeMillis(), seconds)
        user.packs.add(0, pack)
        return answer(0, mapOf("des" to description(pack), "total_img_num" to examples.size, "total_time_seconds" to seconds))
    }

    private fun packs(exchange: HttpExchange): Map<String, Any?> {
        val user = users[query(exchange)["user_id"]] ?: return answer(1, null, "unknown user")
        val packs = user.packs.map { pack ->
            val left = maxOf(0L, pack.seconds - (System.currentTimeMillis() - pack.createdAt) / 1000).toInt()
            val imgs = if (left == 0) examples.map { "${host(exchange)}/files/example/${it.name}" } else listOf()
            mapOf(
                "banner_img_url" to imgs.firstOrNull(),
                "description" to description(pack),
                "finish_seconds_left" to left,
                "heights" to if (left == 0) examples.map { it.height.toString() } else listOf(),
                "imgs" to imgs,
                "is_unlock" to 0,
                "pack_id" to pack.id,
                "total_img_num" to examples.size,
                "total_seconds" to pack.seconds,
                "widths" to if (left == 0) examples.map { it.width.toString() } else listOf()
            )
        }
        return answer(0, mapOf("packs" to packs))
    }

    private fun description(pack: Pack) = "写真 ${pack.category} #${pack.id}"

    private fun exampleJson(index: Int, example: Example, exchange: HttpExchange) = mapOf(
        "id" to index + 1,
        "img_height" to example.height,
        "img_url" to "${host(exchange)}/files/example/${example.name}",
        "img_width" to example.width,
        "style_name" to example.name.substringBefore('.')
    )

    private fun serveFile(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/files/").split('/')
        val bytes = synchronized(this) {
            when (path.first()) {
                "example" -> examples.find { it.name == path.getOrNull(1) }?.bytes
                "source" -> path.getOrNull(1)?.toIntOrNull()?.let { personsById[it] }
                    ?.photos?.getOrNull(path.getOrNull(2)?.toIntOrNull() ?: -1)
                else -> null
            }
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        exchange.close()
    }

    private fun host(exchange: HttpExchange) = "http://" + exchange.requestHeaders.getFirst("Host")

    private fun query(exchange: HttpExchange) = form(exchange.requestURI.rawQuery ?: "")

    private fun form(text: String) = text.split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    /** The parts of a multipart/form-data body by name; bytes are kept as sent. */
    private fun multipart(exchange: HttpExchange): Map<String, ByteArray> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
            ?.trim('"')?.takeIf { it.isNotEmpty() } ?: return mapOf()
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        return body.split("--$boundary").mapNotNull { part ->
            val headers = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    companion object {
        /** Starts a stub on a free port of this machine's loopback address. */
        fun start(): ApiStub = ApiStub(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0))
    }
}
