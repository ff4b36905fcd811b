// Stand-in for the score server, a small working replacement on this machine: it serves the
// <fileName>.json match files in folder, and the images beside them, with "@BASE@" in a match file
// replaced by its own address. For type=commentary and over=o it cuts the asked innings' overs to
// the latest 5 numbered up to o + 1; for type=comment and over=s, to the 5 numbered below s - 1.
package scoreserver

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class ScoreServer(private val folder: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val baseUrl: String get() = "http://127.0.0.1:" + server.address.port + "/"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val name = exchange.requestURI.path.removePrefix("/")
        val file = File(folder, name)
        if (!file.isFile) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        var body = file.readBytes()
        if (name.endsWith(".json")) {
            val query = exchange.requestURI.rawQuery.orEmpty().split("&")
                .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
            body = page(String(body).replace("@BASE@", baseUrl), query).toByteArray()
        }
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun page(json: String, query: Map<String, String>): String {
        val over = query["over"]?.toIntOrNull() ?: return json
        val keep: (Int) -> Boolean = when (query["type"]) {
            "commentary" -> { number -> number <= over + 1 }
            "comment" -> { number -> number < over - 1 }
            else -> return json
        }
        val card = JsonParser.parseString(json).asJsonObject
        val key = listOf("first", "second", "third", "fourth").getOrNull((query["inningNo"]?.toIntOrNull() ?: 0) - 1)
        val inning = key?.let { card.getAsJsonObject("innings")?.getAsJsonObject(it) } ?: return json
        val overs = inning.getAsJsonArray("over")?.map { it.asJsonObject } ?: return json
        inning.add("over", JsonArray().apply {
            overs.filter { keep(it["number"].asInt) }.sortedBy { it["number"].asInt }.takeLast(5).forEach(::add)
        })
        return card.toString()
    }
}
