/*
 * Renders a cricket match inside an inflated commentary layout: a score header, current batsmen
 * and bowlers, last wicket, award, best performers, innings tabs and a list of overs with
 * ball-by-ball commentary. bindScoreCard is the entry point. It stores fileName and postSource,
 * looks up the child views into the fields and fills them from the ScoreCard. As its last step it
 * picks the latest innings present, builds the tabs and calls loadCommentary. loadCommentary turns
 * the over string into a zero-based index and asks ScoreCardApi for commentary through a
 * CommentaryCallback, which reverses that innings' overs into oversList and binds a
 * CommentaryAdapter. updateTestInnings and loadCommentary write into view fields that stay null
 * until bindScoreCard has run, and until then the ?. calls on them do nothing.
 */
package com.calvetec.newsfeedsdk.customview

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvetec.newsfeedsdk.AdManager
import com.calvetec.newsfeedsdk.adapter.BatsmanAdapter
import com.calvetec.newsfeedsdk.adapter.CommentaryAdapter
import com.calvetec.newsfeedsdk.adapter.TabAdapter
import com.calvetec.newsfeedsdk.api.Callback
import com.calvetec.newsfeedsdk.api.ScoreCardApi
import com.calvetec.newsfeedsdk.callbacks.CommentListener
import com.calvetec.newsfeedsdk.callbacks.TabListener
import com.calvetec.newsfeedsdk.model.Over
import com.calvetec.newsfeedsdk.model.ScoreRow
import com.calvetec.newsfeedsdk.model.cricket.BattingStats
import com.calvetec.newsfeedsdk.model.cricket.BowlerStats
import com.calvetec.newsfeedsdk.model.cricket.FallOfWicket
import com.calvetec.newsfeedsdk.model.cricket.ScoreCard
import com.calvetec.newsfeedsdk.model.cricket.TeamInfo
import com.calvetec.newsfeedsdk.model.feeds.CommentaryTab
import com.calvetec.newsfeedsdk.utils.AdLoader
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import hindi.news.paper.app.R
import java.util.ArrayList
import java.util.Locale

/**
 * Takes the two-argument constructor so it can be declared in XML layouts. Every child view comes
 * from layout_commentary, which is inflated into this view when it is created.
 */
class CommentaryView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * With a non-null root, View.inflate attaches the layout to this view and returns that root,
     * so rootView is this view itself, and rootView.findViewById and plain findViewById find the
     * same children.
     */
    private val rootView =
        inflate(context, R.layout.layout_commentary, this)

    /**
     * Score and overs for the third and fourth test innings, filled only by updateTestInnings.
     */
    var tvTeamATestScore: AppCompatTextView? = null
    var tvTeamBTestScore: AppCompatTextView? = null

    var tvTeamATestOvers: AppCompatTextView? = null
    var tvTeamBTestOvers: AppCompatTextView? = null

    /**
     * The "Two" views receive copies of the same first- and second-innings team names, scores and
     * overs as tvTeamA, tvTeamB and their score and overs views.
     */
    var tvTeamATwo: AppCompatTextView? = null
    var tvTeamBTwo: AppCompatTextView? = null

    var tvTeamAScoreTwo: AppCompatTextView? = null
    var tvTeamBScoreTwo: AppCompatTextView? = null

    var tvTeamAOversTwo: AppCompatTextView? = null
    var tvTeamBOversTwo: AppCompatTextView? = null

    /**
     * tvMatchEquation gets the match equation, prefixed with a day and session tag for test
     * matches. loadCommentary and the callback show notStartedInnings only when the requested
     * innings has no overs.
     */
    var tvMatchEquation: AppCompatTextView? = null
    var notStartedInnings: AppCompatTextView? = null

    var tvInnings: AppCompatTextView? = null
    /**
     * When ads are enabled, llAdLayout3 always gets the live-score native ad. llAdLayout gets the
     * commentary ad for live matches and for completed non-test matches.
     */
    var llAdLayout: LinearLayout? = null
    var llAdLayout2: LinearLayout? = null
    var llAdLayout3: LinearLayout? = null
    var commentaryLoading: ProgressBar? = null

    var tvLastWicket: AppCompatTextView? = null

    var rvCommentaryBowler: RecyclerView? = null
    var rvCommentaryBatsmen: RecyclerView? = null

    var llScoreLayout: LinearLayout? = null
    /**
     * The last scorecard passed to bindScoreCard.
     */
    var scoreCard: ScoreCard? = null

    var rvCommentaryOver: RecyclerView? = null

    var tvTeamA: AppCompatTextView? = null
    var tvTeamB: AppCompatTextView? = null
    var tvTeamAScore: AppCompatTextView? = null
    var tvTeamBScore: AppCompatTextView? = null
    var tvTeamAOvers: AppCompatTextView? = null
    var tvTeamBOvers: AppCompatTextView? = null
    var testInningsA: LinearLayout? = null
    var testInningsB: LinearLayout? = null
    /**
     * Set by bindScoreCard. fileName is sent with each commentary request.
     */
    var fileName: String = ""
    /**
     * Emptied at the start of each loadCommentary call, then replaced by the callback with the
     * reversed overs that the adapter shows.
     */
    var oversList: ArrayList<Over> = ArrayList()
    var postSource: String = ""

    companion object {
        /**
         * Position where the dismissal row is inserted, so that it sits above the latest over.
         */
        private const val defaultIndex = 0
    }
    /**
     * The innings tab adapter reports to tabListener, and the commentary adapter's show-more
     * clicks go to commentListener. Both are built with this view.
     */
    private val tabListener = TabListener(this)

    private val commentListener = CommentListener(this)

    /**
     * Shows the later test innings under the first two: the third as "& runs/wickets" on team A's
     * side and the fourth on team B's side. The fourth is shown only if the third exists. Any
     * non-test match, or missing innings, hides both rows. A null type throws at the first check;
     * the catch only prints it and leaves visibility unchanged.
     */
    fun updateTestInnings(sc: ScoreCard) {
        try {
            if (sc.type!!.lowercase() == "test") {
                if (sc.innings != null) {
                    if (sc.innings?.third != null) {
                        testInningsA?.visibility = View.VISIBLE
                        // Concatenation turns a missing value into the text "null". For example,
                        // 210 runs, 5 wickets and 60.2 overs show as "& 210/5" and "(60.2)".
                        tvTeamATestScore?.text = "& " + sc.innings?.third?.scores?.runs + "/" + sc.innings?.third?.scores?.wickets
                        tvTeamATestOvers?.text = "(" + sc.innings?.third?.scores?.overs + ")"
                        if (sc.innings?.fourth != null) {
                            testInningsB?.visibility = View.VISIBLE
                            // Unlike the third-innings line, a null runs, wickets or overs here
                            // throws. The catch then takes over after testInningsB has already
                            // been made visible.
                            tvTeamBTestScore?.text =
                                sc.innings?.fourth?.scores?.runs!! + "/" + sc.innings?.fourth?.scores?.wickets!!
                            tvTeamBTestOvers?.text = "(" + sc.innings?.fourth?.scores?.overs!! + ")"
                        } else {
                            testInningsB?.visibility = View.GONE
                        }
                    }
                    else {
                        testInningsA?.visibility = View.GONE
                        testInningsB?.visibility = View.GONE
                    }
                } else {
                    testInningsA?.visibility = View.GONE
                    testInningsB?.visibility = View.GONE
                }
            } else {
                testInningsA?.visibility = View.GONE
                testInningsB?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a label such as "Day 2: 3rd Session" from day "2" and session "3". An empty part is
     * left out: an empty session gives "Day 2: ", and both empty give "". Sessions other than 1 to
     * 3 get "th", so "4" gives "4th Session".
     */
    private fun formatDayAndSession(day: String, session: String): String {
        var tag = ""
        if(day.isNotEmpty()) tag += "Day $day: "
        if(session.isNotEmpty()) {
            tag += when (session) {
                "1" -> {
                    "1st Session"
                }
                "2" -> {
                    "2nd Session"
                }
                "3" -> {
                    "3rd Session"
                }
                else -> {
                    "${session}th Session"
                }
            }
        }
        return tag
    }

    /**
     * Clears the previous overs, hides the list and the not-started text and shows the spinner. It
     * then works out which over to request and sends the request, so the list stays hidden until
     * the callback answers. A null scoreCard or overNo, or a non-numeric overNo or allottedOvers,
     * throws. The catch then hides the spinner and sends no request.
     */
    fun loadCommentary(
        inningNo: Int,
        scoreCard: ScoreCard?,
        postSource: String?,
        overNo: String?,
        allottedOvers: String?
    ) {
        try {
            oversList = arrayListOf()
            notStartedInnings?.visibility = View.GONE
            rvCommentaryOver?.visibility = View.GONE
            commentaryLoading?.visibility = View.VISIBLE
            // Zero-based index of the over currently in play (or the last one completed)
            val over: Int =
                if(!TextUtils.isEmpty(scoreCard!!.innings?.second?.scores?.allottedOvers) && overNo?.toFloat()?.toInt() == allottedOvers?.toFloat()?.toInt()) {
                    // Taken when the second innings has a non-empty allottedOvers and the whole
                    // part of overNo equals that of allottedOvers. For example, overNo "20" with
                    // allottedOvers "20" gives 19. The check reads the second innings whatever
                    // inningNo is.
                    overNo!!.toFloat().toInt() - 1
                } else {
                    // A fractional overNo means an over is under way, so "12.3" gives 12. A whole
                    // number means the over has ended, so "12" gives 11, and "0" gives -1.
                    if(overNo!!.toFloat() % 1 != 0f) overNo.toFloat().toInt()
                    else overNo.toFloat().toInt() - 1
                }
            // The same index, innings and postSource go both into the request and into the
            // callback, which writes into this view's fields when the response arrives.
            ScoreCardApi.getScorecard(CommentaryCallback(over, this, inningNo, postSource), fileName, "commentary", postSource, inningNo, over)
        } catch (e: Exception) {
            e.printStackTrace()
            // The list and the not-started text stay hidden, as they were set above.
            commentaryLoading?.visibility = View.GONE
        }
    }

    /**
     * A nested class rather than an inner one, so it reaches the view only through the
     * commentaryView reference passed to it.
     */
    class CommentaryCallback(
        private val over: Int, private val commentaryView: CommentaryView, private val innings: Int, private var postSource: String?, ) :
        Callback {
        /**
         * Picks the requested innings' overs from the response, drops its first over after innings
         * one and copies each over's teams onto its commentary entries. It then reverses the
         * order, may prepend a dismissal row and binds a new adapter, which is then asked to load
         * more from the next over number.
         */
        override fun onSuccess(response: ScoreCard) {
            try {
                // For test responses, turns off reversed layout on the current manager, so
                // position 0 is drawn at the top.
                if(response.innings?.first?.type?.lowercase() == "test") {
                    (commentaryView.rvCommentaryOver?.layoutManager as LinearLayoutManager?)?.reverseLayout = false
                }
                // Any innings number other than 1, 2 or 3 reads the fourth innings.
                val list = if (innings == 1) {
                    response.innings?.first?.over
                } else if (innings == 2) {
                    response.innings?.second?.over
                } else if (innings == 3) {
                    response.innings?.third?.over
                } else {
                    response.innings?.fourth?.over
                }


                // Hidden once any response arrives. If the innings has no over list, the list and
                // the not-started text both stay hidden.
                commentaryView.commentaryLoading?.visibility = View.GONE
                list?.let {
                    if (list.isEmpty()) {
                        commentaryView.notStartedInnings?.visibility = View.VISIBLE
                        commentaryView.rvCommentaryOver?.visibility = View.GONE

                    } else {
                        commentaryView.notStartedInnings?.visibility = View.GONE
                        commentaryView.rvCommentaryOver?.visibility = View.VISIBLE

                        // Built locally and then assigned to the view's field.
                        val oversList = arrayListOf<Over>()
                        for ((index, over) in it.withIndex()) {
                            // For innings two and later, the first over in the response is
                            // skipped. For example, overs [a, b, c] for innings 2 keep only b and
                            // c.
                            if(index==0 && innings>1) continue
                            oversList.add(over)

                            // Each commentary entry gets its over's batting and bowling team, so
                            // every row carries its teams into the adapter.
                            over.commentary?.let { commentary ->
                                for (k in commentary.indices) {
                                    commentary[k].bat_team = over.bat_team
                                    commentary[k].bowl_team = over.bowl_team
                                }
                            }
                        }
                        // The field now refers to the same ArrayList, so reversing it below also
                        // reorders commentaryView.oversList.
                        commentaryView.oversList = oversList

                        if (oversList.isNotEmpty()) {
                            // For example, kept overs [o1, o2, o3] become [o3, o2, o1].
                            oversList.reverse() //Load Latest over to top
                        }

                        // Each response installs a fresh manager, which draws from top to bottom
                        // and replaces any earlier one.
                        commentaryView.rvCommentaryOver?.layoutManager = LinearLayoutManager(commentaryView.context)
                        if(innings>1) {
                            if (response.innings?.dismissal != null) {
                                // A row that carries only the dismissal goes to index 0, above the
                                // latest over. This happens only from the second innings on, and
                                // only when the response has a dismissal.
                                commentaryView.oversList.add(
                                    defaultIndex,
                                    Over(dismissal = response.innings?.dismissal)
                                )
                            }
                        }
                        // With innings > 1, a one-over response and no dismissal leaves oversList
                        // empty, and only the Show more row is listed. A null awardType gives none.
                        val adapter =
                            CommentaryAdapter(response.awardType ?: arrayListOf(),commentaryView.oversList.firstOrNull()?.bat_team, 0).apply {
                                // Outer-class private members are visible to a nested class, so
                                // show-more clicks can go straight to the view's commentListener
                                // with their index, position and start.
                                onShowMoreClicked = {idx, pos, start ->
                                    commentaryView.commentListener.onShowMore(idx, pos, start)
                                }
                                // The adapter receives the same list object that the view keeps in
                                // oversList.
                                submitListWithCT(commentaryView.oversList)
                            }
                        commentaryView.rvCommentaryOver?.adapter = adapter
                        // The start value is the number of the list's last row plus one, and a
                        // null number or no row counts as 0. For example, a last row numbered 10
                        // passes 11.
                        adapter.loadMoreCommentary(innings, postSource,
                            (commentaryView.oversList.lastOrNull()?.number ?: 0) + 1
                            , response, "comment")
                        // Brings the newest over, or the dismissal row, into view.
                        if (commentaryView.oversList.isNotEmpty()) {
                            commentaryView.rvCommentaryOver?.scrollToPosition(0)
                        }
                    }
                }

            } catch (e: Exception) {
                // An exception thrown before the spinner line leaves the spinner showing, and one
                // thrown later leaves whatever was already set.
                e.printStackTrace()

            }

        }

        /**
         * Only the spinner is hidden. The list and the not-started text stay hidden, so the
         * commentary area is left empty.
         */
        override fun onFailure(throwable: Throwable?) {
            commentaryView.commentaryLoading?.visibility = View.GONE
        }
    }

    /**
     * Binds one scorecard in a fixed order: it stores the request values, looks up the views,
     * places ads and sets header visibility. It then fills innings details, test innings, award,
     * flags, best performers, match equation and scores, and finally builds the tabs and requests
     * commentary. The request comes last because loadCommentary reads fileName and writes into
     * views looked up here.
     */
    @SuppressLint("UseCompatLoadingForColorStateLists")
    fun bindScoreCard(
        scoreCardData: ScoreCard,
        matchType: String,
        fileName: String,
        postSource: String
    ) {
        // Saved before anything else so that loadCommentary and later requests can read them.
        this.scoreCard = scoreCardData
        this.fileName = fileName
        this.postSource = postSource
        rvCommentaryBatsmen = rootView.findViewById(R.id.rvCommentaryBatsmen)
        rvCommentaryBowler = rootView.findViewById(R.id.rvCommentaryBowler)
        rvCommentaryOver = rootView.findViewById(R.id.rvCommentaryOver)
        commentaryLoading = rootView.findViewById(R.id.commentaryLoading)
        rvCommentaryOver?.isNestedScrollingEnabled = false
        llAdLayout = findViewById(R.id.llAdLayout)
        llAdLayout2 = findViewById(R.id.llAdLayout2)
        llAdLayout3 = findViewById(R.id.llAdLayout3)

        // A null type throws here, and since this step has no catch the exception leaves
        // bindScoreCard before any view text is set.
        val isTest = scoreCardData.type!!.lowercase() == "test"
        // A null ad config turns the id into the text "null", because toString on a nullable value
        // returns "null".
        if(AdManager.hasAds()) {
            AdLoader.showNativeAd(
                llAdLayout3!!,
                R.layout.native_ad_feed_small,
                AdManager.getAdConfig()?.ad_id_live_score.toString())
        }
        val headerView = rootView.findViewById<NestedScrollView>(R.id.headerView)
        headerView.visibility = View.VISIBLE
        llScoreLayout = rootView.findViewById(R.id.llScoreLayout)
        val pbLoading = rootView.findViewById<ProgressBar>(R.id.pbLoading)
        val viewLive = rootView.findViewById<View>(R.id.viewLive)
        val tvLive = rootView.findViewById<AppCompatTextView>(R.id.tvLive)
        tvInnings = rootView.findViewById(R.id.tvInnings)
        pbLoading.visibility = View.GONE
        // The match summary card stays visible only for completed non-test matches: live matches
        // and completed tests both hide it.
        if (matchType == "past_matches") {
            llScoreLayout?.visibility = View.GONE
            viewLive.backgroundTintList = ContextCompat.getColorStateList(
                context,
                R.color.gnt_dark_green
            )
            tvLive.text = "COMPLETED"
            tvLive.setTextColor(ContextCompat.getColor(context, R.color.gnt_dark_green))
            tvInnings?.visibility = View.GONE

            if(isTest) {
                val cvMatchSummary = rootView.findViewById<CardView>(R.id.cvMatchSummary)
                cvMatchSummary.visibility = View.GONE
            }
            else {
                if(AdManager.hasAds()) {
                    AdLoader.showNativeAd(
                        llAdLayout!!,
                        R.layout.native_ad_feed_small,
                        AdManager.getAdConfig()?.ad_id_commentary.toString())
                }
            }
        } else {
            if(AdManager.hasAds()) {
                AdLoader.showNativeAd(
                    llAdLayout!!,
                    R.layout.native_ad_feed_small,
                    AdManager.getAdConfig()?.ad_id_commentary.toString())
            }
            tvInnings?.visibility = View.VISIBLE

            val cvMatchSummary = rootView.findViewById<CardView>(R.id.cvMatchSummary)
            cvMatchSummary.visibility = View.GONE
        }

        tvMatchEquation = rootView.findViewById(R.id.tvMatchEquation)
        notStartedInnings = rootView.findViewById(R.id.notStartedInnings)
        val tvMatchEquationTwo = rootView.findViewById<AppCompatTextView>(R.id.tvMatchEquationTwo)
        tvTeamA = rootView.findViewById(R.id.tvTeamA)
        tvTeamB = rootView.findViewById(R.id.tvTeamB)
        tvTeamAScore = rootView.findViewById(R.id.tvTeamAScore)
        tvTeamBScore = rootView.findViewById(R.id.tvTeamBScore)
        tvTeamAOvers = rootView.findViewById(R.id.tvTeamAOvers)
        tvTeamBOvers = rootView.findViewById(R.id.tvTeamBOvers)
        testInningsA = rootView.findViewById(R.id.testInningsA)
        testInningsB = rootView.findViewById(R.id.testInningsB)
        tvTeamATestScore = rootView.findViewById(R.id.tvTeamATestScore)
        tvTeamBTestScore = rootView.findViewById(R.id.tvTeamBTestScore)
        tvTeamATestOvers = rootView.findViewById(R.id.tvTeamATestOvers)
        tvTeamBTestOvers = rootView.findViewById(R.id.tvTeamBTestOvers)
        tvTeamATwo = rootView.findViewById(R.id.tvTeamATwo)
        tvTeamBTwo = rootView.findViewById(R.id.tvTeamBTwo)
        tvTeamAScoreTwo = rootView.findViewById(R.id.tvTeamAScoreTwo)
        tvTeamBScoreTwo = rootView.findViewById(R.id.tvTeamBScoreTwo)
        tvTeamAOversTwo = rootView.findViewById(R.id.tvTeamAOversTwo)
        tvTeamBOversTwo = rootView.findViewById(R.id.tvTeamBOversTwo)
        val tvTeamABatsman = rootView.findViewById<AppCompatTextView>(R.id.tvTeamABatsman)
        val tvTeamABatsmanScore =
            rootView.findViewById<AppCompatTextView>(R.id.tvTeamABatsmanScore)
        val tvTeamABatsmanBalls =
            rootView.findViewById<AppCompatTextView>(R.id.tvTeamABatsmanBalls)
        val tvTeamBBatsman = rootView.findViewById<AppCompatTextView>(R.id.tvTeamBBatsman)
        val tvTeamBBatsmanScore =
            rootView.findViewById<AppCompatTextView>(R.id.tvTeamBBatsmanScore)
        val tvTeamBBatsmanBalls =
            rootView.findViewById<AppCompatTextView>(R.id.tvTeamBBatsmanBalls)
        val tvTeamABowler = rootView.findViewById<AppCompatTextView>(R.id.tvTeamABowler)
        val tvTeamABowlerStats =
            rootView.findViewById<AppCompatTextView>(R.id.tvTeamABowlerStats)
        val tvTeamABowlerOvers =
            rootView.findViewById<AppCompatTextView>(R.id.tvTeamABowlerOvers)
        val tvTeamBBowler = rootView.findViewById<AppCompatTextView>(R.id.tvTeamBBowler)
        val tvTeamBBowlerStats =
            rootView.findViewById<AppCompatTextView>(R.id.tvTeamBBowlerStats)
        val tvTeamBBowlerOvers =
            rootView.findViewById<AppCompatTextView>(R.id.tvTeamBBowlerOvers)
        val ivFlagOne = rootView.findViewById<CircleImageView>(R.id.ivFlagOne)
        val ivFlagTwo = rootView.findViewById<CircleImageView>(R.id.ivFlagTwo)
        val ivBatsmanAImage = rootView.findViewById<CircleImageView>(R.id.ivBatsmanAImage)
        val ivBatsmanBImage = rootView.findViewById<CircleImageView>(R.id.ivBatsmanBImage)
        val ivBowlerAImage = rootView.findViewById<CircleImageView>(R.id.ivBowlerAImage)
        val ivBowlerBImage = rootView.findViewById<CircleImageView>(R.id.ivBowlerBImage)
        val ivAwardPlayerImage =
            rootView.findViewById<CircleImageView>(R.id.ivAwardPlayerImage)
        val tvAwardPlayerName =
            rootView.findViewById<AppCompatTextView>(R.id.tvAwardPlayerName)
        val tvAwardType = rootView.findViewById<AppCompatTextView>(R.id.tvAwardType)
        tvLastWicket = rootView.findViewById(R.id.tvLastWicket)

        val matchNotStarted = rootView.findViewById<TextView>(R.id.matchNotStarted)

        // Only the first and second innings are checked. With both absent, or no innings at all,
        // the header is hidden and the not-started text is shown.
        if (scoreCardData.innings != null) {
            if (scoreCardData.innings?.first == null) {
                if (scoreCardData.innings?.second == null) {
                    headerView.visibility = View.GONE
                    pbLoading.visibility = View.GONE
                    matchNotStarted.visibility = View.VISIBLE
                } else {
                    headerView.visibility = View.VISIBLE
                    matchNotStarted.visibility = View.GONE
                }
            } else {
                headerView.visibility = View.VISIBLE
                matchNotStarted.visibility = View.GONE
            }
        } else {
            headerView.visibility = View.GONE
            pbLoading.visibility = View.GONE
            matchNotStarted.visibility = View.VISIBLE
        }
        // The highest-numbered innings present sets the label and supplies the current batsmen,
        // bowlers and last wicket. With no innings, the score layout is hidden.
        if (scoreCardData.innings?.fourth != null) {
            tvInnings?.text = "4th Inns"
            val fallOfWickets = scoreCardData.innings?.fourth?.fallOfWickets
            val battingDetails = scoreCardData.innings?.fourth?.battingDetails
            val bowlingDetails = scoreCardData.innings?.fourth?.bowlingDetails
            bindInningsDetails(fallOfWickets, battingDetails, bowlingDetails)
        } else if (scoreCardData.innings?.third != null) {
            tvInnings?.text = "3rd Inns"
            val fallOfWickets = scoreCardData.innings?.third?.fallOfWickets
            val battingDetails = scoreCardData.innings?.third?.battingDetails
            val bowlingDetails = scoreCardData.innings?.third?.bowlingDetails
            bindInningsDetails(fallOfWickets, battingDetails, bowlingDetails)
        } else if (scoreCardData.innings?.second != null) {
            tvInnings?.text = "2nd Inns"
            val fallOfWickets = scoreCardData.innings?.second?.fallOfWickets
            val battingDetails = scoreCardData.innings?.second?.battingDetails
            val bowlingDetails = scoreCardData.innings?.second?.bowlingDetails
            bindInningsDetails(fallOfWickets, battingDetails, bowlingDetails)
        } else if (scoreCardData.innings?.first != null) {
            tvInnings?.text = "1st Inns"
            val fallOfWickets = scoreCardData.innings?.first?.fallOfWickets
            val battingDetails = scoreCardData.innings?.first?.battingDetails
            val bowlingDetails = scoreCardData.innings?.first?.bowlingDetails
            bindInningsDetails(fallOfWickets, battingDetails, bowlingDetails)
        } else {
            llScoreLayout?.visibility = View.GONE
        }

        // Runs after the test innings fields have been looked up above.
        updateTestInnings(scoreCardData)

        // Shows the first award's player and image, with the user icon while loading or on error.
        // With no awards, the player-of-the-match block is hidden.
        if (scoreCardData.awards?.isNotEmpty() == true) {
            val awardType = scoreCardData.awards!![0].awardType
            // Only the first award is shown. If no id matches, or awardType is null, the previous
            // text is kept.
            scoreCardData.awardType?.forEach {
                if (it.id == awardType) {
                    tvAwardType.text = it.name
                }
            }
            tvAwardPlayerName.text = scoreCardData.awards!![0].playerName
            Glide.with(context)
                .load(scoreCardData.awards!![0].playerImage)
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .into(ivAwardPlayerImage)
        } else {
            rootView.findViewById<View>(R.id.llPlayerOfTheMatch).visibility = View.GONE
        }


        // Puts the team that batted first on ivFlagOne. For example, if teamInfo[0] won the toss
        // and chose "field", teamInfo[1] batted first. Any choice other than "field" counts as
        // batting. Fewer than two teams, or a null teamInfo, throws, and the flags are then not
        // loaded.
        try {
            if (scoreCardData.tosswonby == scoreCardData.teamInfo!![0].teamId) {
                if (scoreCardData.tossElectedTo == "field") {
                    loadFlag(scoreCardData.teamInfo?.get(1)!!, ivFlagOne)
                    loadFlag(scoreCardData.teamInfo?.get(0)!!, ivFlagTwo)

                } else {
                    loadFlag(scoreCardData.teamInfo?.get(0)!!, ivFlagOne)
                    loadFlag(scoreCardData.teamInfo?.get(1)!!, ivFlagTwo)

                }
            } else {
                if (scoreCardData.tossElectedTo == "field") {
                    loadFlag(scoreCardData.teamInfo?.get(0)!!, ivFlagOne)
                    loadFlag(scoreCardData.teamInfo?.get(1)!!, ivFlagTwo)

                } else {
                    loadFlag(scoreCardData.teamInfo?.get(1)!!, ivFlagOne)
                    loadFlag(scoreCardData.teamInfo?.get(0)!!, ivFlagTwo)

                }
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

        // Each lookup has its own try, so a missing summary entry skips only that one image.
        try {
            loadImage(scoreCardData.summary!![0].bestBatsman?.playerImage, ivBatsmanAImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            loadImage(scoreCardData.summary!![1].bestBatsman?.playerImage, ivBatsmanBImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            loadImage(scoreCardData.summary!![1].bestBowling?.playerImage, ivBowlerAImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            loadImage(scoreCardData.summary!![0].bestBowling?.playerImage, ivBowlerBImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Team A's side pairs summary[0]'s best batsman with summary[1]'s best bowler, and team
        // B's side uses the reverse pairing.
        try {
            tvTeamABatsman.text = scoreCardData.summary!![0].bestBatsman?.batsman
            tvTeamABatsmanScore.text = scoreCardData.summary!![0].bestBatsman?.runs
            tvTeamABatsmanBalls.text = "(" + scoreCardData.summary!![0].bestBatsman?.balls + ")"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            tvTeamABowler.text = scoreCardData.summary!![1].bestBowling?.bowler
            // For example, 32 runs and 3 wickets in 4 overs show as "32/3" and "(4)".
            tvTeamABowlerStats.text =
                scoreCardData.summary!![1].bestBowling?.runs.toString() + "/" + scoreCardData.summary!![
                    1
                ].bestBowling?.wickets
            tvTeamABowlerOvers.text =
                "(" + scoreCardData.summary!![1].bestBowling?.overs + ")"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            tvTeamBBatsman.text = scoreCardData.summary!![1].bestBatsman?.batsman
            tvTeamBBatsmanScore.text = scoreCardData.summary!![1].bestBatsman?.runs
            tvTeamBBatsmanBalls.text = "(" + scoreCardData.summary!![1].bestBatsman?.balls + ")"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            tvTeamBBowler.text = scoreCardData.summary!![0].bestBowling?.bowler
            tvTeamBBowlerStats.text =
                scoreCardData.summary!![0].bestBowling?.runs.toString() + "/" + scoreCardData.summary!![
                    0
                ].bestBowling?.wickets
            tvTeamBBowlerOvers.text =
                "(" + scoreCardData.summary!![0].bestBowling?.overs + ")"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A test match shows the day and session tag, followed by " - " and the first equation
        // when there is one. For example, day "2", session "3" and equation E give "Day 2: 3rd
        // Session - E". A null day or session, or a null or empty equation list, throws. That
        // skips tvMatchEquationTwo, which otherwise always gets the first equation unchanged.
        try {
            if(isTest) {
                val matchEquation = scoreCardData.matchequation
                if(matchEquation.isNullOrEmpty())
                    tvMatchEquation?.text = formatDayAndSession(scoreCardData.day!!, scoreCardData.session!!)
                else {
                    tvMatchEquation?.let {
                        val tag = formatDayAndSession(scoreCardData.day!!, scoreCardData.session!!)
                        it.text = "$tag - ${matchEquation[0]}"
                    }
                }
            } else {
                tvMatchEquation?.text = scoreCardData.matchequation!![0]
            }
            tvMatchEquationTwo.text = scoreCardData.matchequation!![0]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Team A is the batting side of the first innings and team B its bowling side, written to
        // both sets of views.
        try {
            tvTeamA?.text = scoreCardData.innings?.first?.battingteam
            tvTeamB?.text = scoreCardData.innings?.first?.bowlingteam
            tvTeamAScore?.text =
                scoreCardData.innings?.first?.scores?.runs + "/" + scoreCardData.innings?.first?.scores?.wickets
            tvTeamAOvers?.text = "(" + scoreCardData.innings?.first?.scores?.overs + ")"
            tvTeamATwo?.text = scoreCardData.innings?.first?.battingteam
            tvTeamBTwo?.text = scoreCardData.innings?.first?.bowlingteam
            tvTeamAScoreTwo?.text =
                scoreCardData.innings?.first?.scores?.runs + "/" + scoreCardData.innings?.first?.scores?.wickets
            tvTeamAOversTwo?.text = "(" + scoreCardData.innings?.first?.scores?.overs + ")"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Team B's score comes from the second innings. Until that exists, the !! throws and these
        // views keep their earlier text.
        try {
            tvTeamBScore?.text =
                scoreCardData.innings?.second?.scores?.runs!! + "/" + scoreCardData.innings?.second?.scores?.wickets!!
            tvTeamBOvers?.text = "(" + scoreCardData.innings?.second?.scores?.overs!! + ")"

            tvTeamBScoreTwo?.text =
                scoreCardData.innings?.second?.scores?.runs!! + "/" + scoreCardData.innings?.second?.scores?.wickets!!
            tvTeamBOversTwo?.text = "(" + scoreCardData.innings?.second?.scores?.overs!! + ")"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // One tab per innings up to the latest present, with the latest selected, and commentary
        // is requested for that innings. For example, with a third innings the tabs are 1st, 2nd
        // and 3rd, the 3rd is selected and loadCommentary(3, …) runs. With no innings, no tabs are
        // built and no request is sent.
        val rvCommentaryTabs = rootView.findViewById<RecyclerView>(R.id.rvCommentaryTabs)
        rvCommentaryTabs.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val tabs = ArrayList<CommentaryTab>()
        if (scoreCardData.innings?.fourth != null) {
            tabs.add(
                CommentaryTab(
                    inningNo = "1st Inns",
                    selected = false
                )
            )
            tabs.add(
                CommentaryTab(
                    inningNo = "2nd Inns",
                    selected = false
                )
            )
            tabs.add(
                CommentaryTab(
                    inningNo = "3rd Inns",
                    selected = false
                )
            )
            tabs.add(
                CommentaryTab(
                    inningNo = "4th Inns",
                    selected = true
                )
            )
            rvCommentaryTabs.adapter = TabAdapter(tabs, tabListener)
            val over = scoreCardData.innings?.fourth?.scores?.overs
            val allottedOvers = scoreCardData.innings?.fourth?.scores?.allottedOvers

            // Each branch passes its own innings' overs and allotted overs, but the last-over
            // check in loadCommentary still reads the second innings.
            loadCommentary(4, scoreCardData, postSource, over, allottedOvers)
        } else if (scoreCardData.innings?.third != null) {
            tabs.add(
                CommentaryTab(
                    inningNo = "1st Inns",
                    selected = false
                )
            )
            tabs.add(
                CommentaryTab(
                    inningNo = "2nd Inns",
                    selected = false
                )
            )
            tabs.add(
                CommentaryTab(
                    inningNo = "3rd Inns",
                    selected = true
                )
            )
            rvCommentaryTabs.adapter = TabAdapter(tabs, tabListener)
            val over = scoreCardData.innings?.third?.scores?.overs
            val allottedOvers = scoreCardData.innings?.third?.scores?.allottedOvers

            loadCommentary(3, scoreCardData, postSource, over, allottedOvers)

        } else if (scoreCardData.innings?.second != null) {
            tabs.add(
                CommentaryTab(
                    inningNo = "1st Inns",
                    selected = false
                )
            )
            tabs.add(
                CommentaryTab(
                    inningNo = "2nd Inns",
                    selected = true
                )
            )
            rvCommentaryTabs.adapter = TabAdapter(tabs, tabListener)
            val over = scoreCardData.innings?.second?.scores?.overs
            val allottedOvers = scoreCardData.innings?.second?.scores?.allottedOvers

            loadCommentary(2, scoreCardData, postSource, over, allottedOvers)

        } else if (scoreCardData.innings?.first != null) {
            tabs.add(
                CommentaryTab(
                    inningNo = "1st Inns",
                    selected = true
                )
            )
            rvCommentaryTabs.adapter = TabAdapter(tabs, tabListener)
            val over = scoreCardData.innings?.first?.scores?.overs
            val allottedOvers = scoreCardData.innings?.first?.scores?.allottedOvers

            loadCommentary(1, scoreCardData, postSource, over, allottedOvers)

        }
    }


    /**
     * Shows the last entry of the fall-of-wickets list, the batsmen marked as batting and the
     * bowler marked as bowling now. If either list ends up empty, the score layout is hidden. A
     * null list throws; the catch stops binding at that point, so a null fallOfWickets binds
     * nothing.
     */
    private fun bindInningsDetails(
        fallOfWickets: List<FallOfWicket>?,
        battingDetails: List<BattingStats>?,
        bowlingDetails: List<BowlerStats>?
    ) {
        try {
            // Reversing and taking the first gives the last wicket to fall. An empty list keeps
            // the earlier text.
            val lastWicket = fallOfWickets!!.reversed().firstOrNull()
            if (lastWicket != null) {
                tvLastWicket?.text = lastWicket.batsman
            }
            val batsmen = ArrayList<ScoreRow>()
            for (batsman in battingDetails!!) {
                // lowercase() uses the root locale, while the bowler check below uses the device's
                // default locale.
                if (batsman.isbatting?.lowercase() == "true") {
                    val data = ScoreRow(
                        batsman.batsman.toString(),
                        batsman.runs.toString(),
                        batsman.balls.toString(),
                        batsman.fours.toString(),
                        batsman.sixes.toString(),
                        batsman.strikerate.toString(),
                        false
                    )
                    batsmen.add(data)
                }

            }
            val battingAdapter = BatsmanAdapter(batsmen)
            rvCommentaryBatsmen?.layoutManager = LinearLayoutManager(context)
            rvCommentaryBatsmen?.adapter = battingAdapter
            val bowling = ArrayList<ScoreRow>()
            for (bowler in bowlingDetails!!) {
                if (bowler.isbowlingnow?.lowercase(Locale.getDefault()) == "true") {
                    // Bowler figures fill the same seven slots in ScoreRow: overs, maidens, runs,
                    // wickets and economy take the places of runs, balls, fours, sixes and strike
                    // rate.
                    val data = ScoreRow(
                        bowler.bowler.toString(),
                        bowler.overs.toString(),
                        bowler.maidens.toString(),
                        bowler.runs.toString(),
                        bowler.wickets.toString(),
                        bowler.economyrate.toString(),
                        false
                    )
                    bowling.add(data)
                }
            }
            val bowlingAdapter = BatsmanAdapter(bowling)
            rvCommentaryBowler?.layoutManager = LinearLayoutManager(context)
            rvCommentaryBowler?.adapter = bowlingAdapter
            if (batsmen.isEmpty() || bowling.isEmpty()) {
                llScoreLayout?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the team image, with the flag icon shown while loading and on error.
     */
    private fun loadFlag(card: TeamInfo, image: CircleImageView) {
        Glide.with(context)
            .load(card.teamImage)
            .placeholder(R.drawable.ic_flag)
            .error(R.drawable.ic_flag)
            .into(image)
    }

    /**
     * Loads a player image, with the user icon shown while loading and on error.
     */
    private fun loadImage(url: String?, image: CircleImageView) {
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .into(image)
    }
}
