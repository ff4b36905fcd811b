/*
 * Each test binds a card into a fresh CommentaryView through bind and waits until the commentary
 * request is answered. It then reads texts, visibility, list rows or the centre pixels of images.
 * The card is fetched once per test from a ScoreServer over a temporary copy of the data, and
 * variants are made with copy. So one sample covers the live, completed, Test, not-started and
 * error cases.
 */
package com.calvetec.newsfeedsdk.customview

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvetec.newsfeedsdk.AdManager
import com.calvetec.newsfeedsdk.api.ScoreCardApi
import com.calvetec.newsfeedsdk.model.AdConfig
import com.calvetec.newsfeedsdk.model.cricket.Inning
import com.calvetec.newsfeedsdk.model.cricket.ScoreCard
import com.calvetec.newsfeedsdk.model.cricket.Scores
import hindi.news.paper.app.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import scoreserver.ScoreServer

/**
 * The jobs of CommentaryView as a host app runs them: bindScoreCard with the sample match that
 * the score server's stand-in serves, and taps on the tabs and on Show more.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommentaryViewTest {
    /**
     * Each test gets its own copy of the data, so the extra empty.json never reaches the shared
     * folder.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: ScoreServer
    private lateinit var sample: ScoreCard
    private val dismissal = "Mitchell Marsh c Kohli b Bumrah 18 (12)"

    @Before
    fun startServer() {
        File("stubs/server/data").copyRecursively(folder.root)
        // A T20 card whose first innings has 0.0 overs and an empty over list, for the
        // innings-not-started case.
        File(folder.root, "empty.json").writeText("""{"type":"T20","innings":{"first":{"scores":{"overs":"0.0"},"over":[]}}}""")
        server = ScoreServer(folder.root)
        ScoreCardApi.baseUrl = server.baseUrl
        // AdManager is process-wide, so it is reset here; otherwise a config set in one test would
        // leak into the next.
        AdManager.setAdConfig(null)
        sample = Host.fetch("sample")
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun scoreHeaderLiveCompletedAndNotStarted() {
        // The expected equation fits the scores: 182 sets 183, and 183 − 61 = 122. 7.2 overs are
        // 44 balls, and 120 − 44 leaves 76.
        val live = bind(sample)
        assertEquals(
            listOf("LIVE", "2nd Inns", "India", "182/6", "(20.0)", "Australia", "61/2", "(7.2)", "Australia need 122 runs in 76 balls"),
            listOf(R.id.tvLive, R.id.tvInnings, R.id.tvTeamA, R.id.tvTeamAScore, R.id.tvTeamAOvers, R.id.tvTeamB,
                R.id.tvTeamBScore, R.id.tvTeamBOvers, R.id.tvMatchEquation).map { live.text(it) })
        assertFalse(live.shown(R.id.cvMatchSummary))
        // A Test with a day and a session puts both before the equation, and session 3 reads as
        // 3rd Session.
        val test = bind(sample.copy(type = "Test", day = "2", session = "3"), "past_matches")
        assertEquals("COMPLETED", test.text(R.id.tvLive))
        assertEquals("Day 2: 3rd Session - Australia need 122 runs in 76 balls", test.text(R.id.tvMatchEquation))
        // A completed Test hides the innings label, the summary card and the score layout.
        assertFalse(test.shown(R.id.tvInnings) || test.shown(R.id.cvMatchSummary) || test.shown(R.id.llScoreLayout))
        // With no innings at all, only the not-started panel shows, not the header.
        val notStarted = bind(sample.copy(innings = null))
        assertTrue(notStarted.shown(R.id.matchNotStarted))
        assertFalse(notStarted.shown(R.id.headerView))
    }

    @Test
    fun testInningsRows() {
        // The third and fourth innings form a second score line for each team; only team A's line
        // takes the & prefix.
        val third = Inning(scores = Scores("245", "6", "80.2"))
        val both = bind(sample.copy(type = "Test", innings = sample.innings!!.copy(third = third, fourth = Inning(scores = Scores("190", "4", "55.1")))))
        assertEquals(listOf("& 245/6", "(80.2)", "190/4", "(55.1)"),
            listOf(R.id.tvTeamATestScore, R.id.tvTeamATestOvers, R.id.tvTeamBTestScore, R.id.tvTeamBTestOvers).map { both.text(it) })
        assertTrue(both.shown(R.id.testInningsA) && both.shown(R.id.testInningsB))
        // Without a fourth innings, team B's second line stays hidden.
        val thirdOnly = bind(sample.copy(type = "Test", innings = sample.innings!!.copy(third = third)))
        assertTrue(thirdOnly.shown(R.id.testInningsA))
        assertFalse(thirdOnly.shown(R.id.testInningsB))
    }

    @Test
    fun flagsByTossBestPlayersAndAward() {
        // teamInfo[0] wins the toss: fielding puts the other team's flag first, batting its own.
        val fielded = bind(sample.copy(tosswonby = "1"), "past_matches")
        val batted = bind(sample.copy(tosswonby = "1", tossElectedTo = "bat"), "past_matches")
        // The flag placeholder colour; the award image has its own, checked in the wait below.
        val placeholder = Color.rgb(255, 152, 0)
        // Images load on other threads, so settle waits until neither view shows a placeholder any
        // more.
        Host.settle { listOf(fielded, batted).all { color(it, R.id.ivFlagOne) != placeholder && color(it, R.id.ivAwardPlayerImage) != Color.rgb(120, 144, 156) } }
        // So the colour in fielded's ivFlagTwo is teamInfo[0]'s, and batted's ivFlagOne must show
        // that same one.
        assertEquals(Color.rgb(253, 216, 53), color(fielded, R.id.ivFlagOne))
        assertEquals(Color.rgb(25, 118, 210), color(fielded, R.id.ivFlagTwo))
        assertEquals(Color.rgb(25, 118, 210), color(batted, R.id.ivFlagOne))
        assertEquals(Color.rgb(123, 31, 162), color(fielded, R.id.ivAwardPlayerImage))
        // The best batsman and best bowler, then the award; balls and bowler overs appear in
        // brackets.
        assertEquals(
            listOf("Virat Kohli", "71", "(48)", "Pat Cummins", "29/3", "(4)", "Travis Head", "Jasprit Bumrah", "Player of the Match", "Virat Kohli"),
            listOf(R.id.tvTeamABatsman, R.id.tvTeamABatsmanScore, R.id.tvTeamABatsmanBalls, R.id.tvTeamABowler, R.id.tvTeamABowlerStats,
                R.id.tvTeamABowlerOvers, R.id.tvTeamBBatsman, R.id.tvTeamBBowler, R.id.tvAwardType, R.id.tvAwardPlayerName).map { fielded.text(it) })
        assertEquals("Virat Kohli", bind(sample.copy(awardType = null), "past_matches").text(R.id.tvAwardPlayerName))
    }

    @Test
    fun battersAtTheCreaseBowlerOnAndLastWicket() {
        val view = bind(sample)
        // Only the two batsmen at the crease and the bowler now bowling are listed.
        assertEquals(listOf("Travis Head", "Steve Smith"), rows(view, R.id.rvCommentaryBatsmen))
        assertEquals(listOf("Jasprit Bumrah"), rows(view, R.id.rvCommentaryBowler))
        // The last wicket shows the batsman's name, not the whole dismissal line.
        assertEquals("Mitchell Marsh", view.text(R.id.tvLastWicket))
        assertTrue(view.shown(R.id.llScoreLayout))
        val second = sample.innings!!.second!!
        // With no bowler marked as bowling, the whole score layout is hidden, batsmen included.
        val nobodyBowling = second.copy(bowlingDetails = second.bowlingDetails!!.map { it.copy(isbowlingnow = "false") })
        assertFalse(bind(sample.copy(innings = sample.innings!!.copy(second = nobodyBowling))).shown(R.id.llScoreLayout))
    }

    @Test
    fun tabsSelectAndLoadTheirInnings() {
        val view = bind(sample)
        val tabs = view.findViewById<RecyclerView>(R.id.rvCommentaryTabs)
        assertEquals(listOf("1st Inns", "2nd Inns"), rows(view, R.id.rvCommentaryTabs))
        assertEquals(listOf(false, true), selected(tabs))
        // A tap goes through TabAdapter and TabListener and fetches the first innings, so settle
        // waits until its newest over heads the list.
        tabs.getChildAt(0).performClick()
        Host.settle { rows(view, R.id.rvCommentaryOver).firstOrNull() == "Over 20" }
        assertEquals(listOf(true, false), selected(tabs))
        assertEquals(listOf("Over 20", "Over 19", "Over 18", "Show more"), rows(view, R.id.rvCommentaryOver))
    }

    @Test
    fun commentaryNewestFirstEmptyInningsAndServerError() {
        val view = bind(sample)
        // Newest first: the dismissal row on top, then the latest page of overs, then Show more.
        assertEquals(listOf(dismissal, "Over 8", "Over 7", "Over 6", "Over 5", "Show more"), rows(view, R.id.rvCommentaryOver))
        val empty = bind(Host.fetch("empty"), fileName = "empty")
        assertTrue(empty.shown(R.id.notStartedInnings))
        assertFalse(empty.shown(R.id.rvCommentaryOver))
        // The bound card is fine, but the commentary is fetched by fileName. missing gives a 404,
        // so after the failure no commentary part is shown.
        val missing = bind(sample, fileName = "missing")
        assertFalse(missing.shown(R.id.commentaryLoading) || missing.shown(R.id.rvCommentaryOver) || missing.shown(R.id.notStartedInnings))
    }

    @Test
    fun showMoreAddsOlderPagesUntilNoneIsLeft() {
        val view = bind(sample)
        // Getting back exactly overs 4 to 1 means the request carried start 6, since ScoreServer
        // keeps the overs numbered below 6 − 1 = 5.
        tapShowMore(view)
        assertEquals(listOf(dismissal, "Over 8", "Over 7", "Over 6", "Over 5", "Over 4", "Over 3", "Over 2", "Over 1", "Show more"),
            rows(view, R.id.rvCommentaryOver))
        // start is now 1 + 1 = 2, so ScoreServer keeps only overs below 1, which is none. The
        // empty page removes Show more, and over 1 stays last.
        tapShowMore(view)
        assertEquals("Over 1", rows(view, R.id.rvCommentaryOver).last())
    }

    @Test
    fun adsInTheirSlots() {
        AdManager.setAdConfig(AdConfig(ad_id_live_score = "live-unit", ad_id_commentary = "commentary-unit"))
        val live = bind(sample)
        // The ad body carries the unit id, which shows which config id each slot used.
        assertEquals("Ad unit live-unit", live.findViewById<View>(R.id.llAdLayout3).text(R.id.tvAdBody))
        assertEquals("Ad unit commentary-unit", live.findViewById<View>(R.id.llAdLayout).text(R.id.tvAdBody))
        // A completed Test fills only the live-score slot; the commentary slot stays empty.
        val completedTest = bind(sample.copy(type = "Test"), "past_matches")
        assertEquals(0, completedTest.findViewById<LinearLayout>(R.id.llAdLayout).childCount)
        assertEquals(1, completedTest.findViewById<LinearLayout>(R.id.llAdLayout3).childCount)
        AdManager.setAdConfig(null)
        assertEquals(0, bind(sample).findViewById<LinearLayout>(R.id.llAdLayout3).childCount)
    }

    private fun bind(card: ScoreCard, matchType: String = "live_matches", fileName: String = "sample") =
        Host.show().apply {
            bindScoreCard(card, matchType, fileName, "app")
            // The loading indicator going away marks the commentary answer as handled, whether it
            // succeeded or failed.
            Host.settle { commentaryLoading?.visibility == View.GONE }
        }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Takes the centre pixel of the image; the drawable must be a BitmapDrawable, or the cast
     * throws.
     */
    private fun color(view: View, id: Int) =
        (view.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }

    /**
     * The first text of each row that a list shows.
     */
    private fun rows(view: View, id: Int): List<String> {
        val list = view.findViewById<RecyclerView>(id)
        // childCount counts only the rows laid out on screen, so rows further down are not
        // returned.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { (it as? TextView ?: (it as ViewGroup).getChildAt(0) as TextView).text.toString() }
    }

    /**
     * A tab counts as selected when TabAdapter gave it white text.
     */
    private fun selected(tabs: RecyclerView) = (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).currentTextColor == Color.WHITE }

    private fun tapShowMore(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.rvCommentaryOver)
        val before = rows(view, R.id.rvCommentaryOver)
        (0 until list.childCount).map { list.getChildAt(it) }.first { (it as? TextView)?.text == "Show more" }.performClick()
        // The page arrives asynchronously, so settle waits until the rows differ; the last tap
        // changes them by removing Show more.
        Host.settle { rows(view, R.id.rvCommentaryOver) != before }
    }
}
