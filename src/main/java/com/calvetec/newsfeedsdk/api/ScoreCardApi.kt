/*
 * Each call builds its URL from baseUrl at that moment. It then runs the blocking HTTP GET and the
 * Gson parse on a new daemon thread and posts the outcome to the main looper, so the callback
 * never runs on the fetching thread.
 */
package com.calvetec.newsfeedsdk.api

import android.os.Handler
import android.os.Looper
import com.calvetec.newsfeedsdk.model.cricket.ScoreCard
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * Fetches a match's score card from the score server on a background thread and hands it to the
 * callback on the main thread: onFailure for no server, an HTTP error or bad JSON.
 */
object ScoreCardApi {
    /**
     * The score server's base address, ending in "/". The system property scorecard.baseUrl sets
     * it, and a host app may set it itself.
     */
    var baseUrl: String = System.getProperty("scorecard.baseUrl", "http://127.0.0.1:8080/")

    /**
     * Asks for fileName's card. type is "commentary" for an innings' latest overs up to over, and
     * "comment" for the page older than over.
     */
    fun getScorecard(
        callback: Callback,
        fileName: String,
        type: String,
        postSource: String?,
        inningNo: Int,
        over: Int
    ) {
        // Example: fileName sample, type commentary, postSource null, inning 2 and over 8 give
        // baseUrl + sample.json?type=commentary&postSource=&inningNo=2&over=8.
        val url = baseUrl + encode(fileName) + ".json?type=" + encode(type) +
            "&postSource=" + encode(postSource ?: "") + "&inningNo=" + inningNo + "&over=" + over
        // The thread is a daemon, so a request still pending never keeps the process from ending.
        thread(isDaemon = true) {
            val result = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    // Reading responseCode sends the request; any status but 200, 404 included,
                    // becomes a failure.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        throw IOException("HTTP " + connection.responseCode + " for " + url)
                    }
                    val card = connection.inputStream.reader().use { Gson().fromJson(it, ScoreCard::class.java) }
                    // Gson gives null for a body with no JSON in it, and that is turned into a
                    // failure too.
                    Result.success(card ?: throw JsonParseException("Empty answer for $url"))
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
            // Callbacks run on the main thread, where they may touch views; under Robolectric they
            // wait until that looper is idled.
            Handler(Looper.getMainLooper()).post {
                result.fold({ callback.onSuccess(it) }, { callback.onFailure(it) })
            }
        }
    }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")
}
