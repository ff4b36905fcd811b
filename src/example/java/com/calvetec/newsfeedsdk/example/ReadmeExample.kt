/*
 * Runs the SDK end to end in one Robolectric test. A local ScoreServer answers the HTTP requests,
 * and the card fetched from it is bound into a fresh CommentaryView once for each match type.
 * After the main looper has settled, the test prints the visible texts and draws the whole window
 * into a PNG. baseUrl must point at the server before the first fetch, and the server is stopped
 * only after both rounds.
 */
package com.calvetec.newsfeedsdk.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvetec.newsfeedsdk.AdManager
import com.calvetec.newsfeedsdk.api.ScoreCardApi
import com.calvetec.newsfeedsdk.customview.Host
import com.calvetec.newsfeedsdk.model.AdConfig
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import scoreserver.ScoreServer

/**
 * The README's start. It starts the score server's stand-in on this machine, gives AdManager an ad
 * config, fetches the sample match through ScoreCardApi and shows it in a CommentaryView, once as a
 * live match and once as a completed one. For each it prints the texts on the screen and writes
 * target/commentary-<matchType>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1500dp")
class ReadmeExample {
    @Test
    fun showSampleMatch() {
        // Port 0 lets the system pick a free port, so the address is known only from
        // server.baseUrl.
        val server = ScoreServer(File("stubs/server/data"))
        ScoreCardApi.baseUrl = server.baseUrl
        AdManager.setAdConfig(AdConfig(ad_id_live_score = "live-score-unit", ad_id_commentary = "commentary-unit"))
        val scoreCard = Host.fetch("sample")
        for (matchType in listOf("live_matches", "past_matches")) {
            // A new activity each round, so the completed-match binding starts from a clean view.
            val view = Host.show()
            view.bindScoreCard(scoreCard, matchType, "sample", "app")
            // With no condition, settle runs its full loop of about three seconds.
            Host.settle()
            println("== $matchType")
            printTexts(view)
            // rootView draws the whole window, sized by the Config qualifiers, not just the
            // CommentaryView.
            val screen = view.rootView
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            val png = File("target/commentary-$matchType.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: $png")
        }
        server.stop()
    }

    private fun printTexts(view: View) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
