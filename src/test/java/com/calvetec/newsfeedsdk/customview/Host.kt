/*
 * Plays the host app's part around CommentaryView. Every call runs on the test thread, and settle
 * finishes the asynchronous work by running the main looper by hand.
 */
package com.calvetec.newsfeedsdk.customview

import android.app.Activity
import android.os.Looper
import com.calvetec.newsfeedsdk.api.Callback
import com.calvetec.newsfeedsdk.api.ScoreCardApi
import com.calvetec.newsfeedsdk.model.cricket.ScoreCard
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host app's part, for the tests and the README's example: a screen that shows a
 * CommentaryView, a score card fetched through ScoreCardApi, and waiting for the answers.
 */
object Host {
    fun show(): CommentaryView {
        // setup() takes the activity through create, start and resume, so the view is attached and
        // laid out.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return CommentaryView(activity, null).also { activity.setContentView(it) }
    }

    /**
     * Runs the main looper until done, or for about three seconds: answers from the score server
     * and Glide arrive there from other threads.
     */
    fun settle(done: () -> Boolean = { false }) {
        // 60 rounds of 50 ms each; it returns quietly on timeout, and the default done never ends
        // it early.
        repeat(60) {
            // Runs the tasks queued on the main looper, such as the callbacks that ScoreCardApi
            // posts.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    fun fetch(fileName: String): ScoreCard {
        var card: ScoreCard? = null
        ScoreCardApi.getScorecard(object : Callback {
            override fun onSuccess(response: ScoreCard) {
                card = response
            }

            override fun onFailure(throwable: Throwable?) {
                throw AssertionError(throwable)
            }
        }, fileName, "scorecard", "app", 0, 0)
        settle { card != null }
        // card stays null if no answer came within about three seconds, and !! then throws.
        return card!!
    }
}
