/*
 * Plain Gson targets, filled by field name, so each Kotlin name must match its JSON key exactly as
 * written. Every parameter has a default, so a no-argument constructor exists and absent keys stay
 * null. Figures such as runs and overs, and flags such as isbatting, stay strings as sent.
 */
package com.calvetec.newsfeedsdk.model.cricket

import com.calvetec.newsfeedsdk.model.Over

/**
 * A match's score card, with the score server's JSON names. The server may leave out any field.
 */
data class ScoreCard(
    val type: String? = null,
    val innings: Innings? = null,
    val awardType: List<AwardType>? = null,
    val awards: List<Award>? = null,
    val tosswonby: String? = null,
    val tossElectedTo: String? = null,
    val teamInfo: List<TeamInfo>? = null,
    val summary: List<Summary>? = null,
    val matchequation: List<String>? = null,
    val day: String? = null,
    val session: String? = null
)

/**
 * The innings played so far, and the text of the latest dismissal.
 */
data class Innings(
    val first: Inning? = null,
    val second: Inning? = null,
    val third: Inning? = null,
    val fourth: Inning? = null,
    val dismissal: String? = null
) {
    /**
     * Innings 1 to 3 pick their own block, and any other number the fourth, as CommentaryView does.
     */
    fun inning(number: Int): Inning? = when (number) {
        // Example: inning(2) gives second, while inning(0) and inning(5) both fall to the else
        // branch and give fourth.
        1 -> first
        2 -> second
        3 -> third
        else -> fourth
    }
}

/**
 * One innings: its scores, the overs that the commentary list shows, and its fall of wickets,
 * batting rows and bowling rows.
 */
data class Inning(
    val type: String? = null,
    val battingteam: String? = null,
    val bowlingteam: String? = null,
    val scores: Scores? = null,
    val over: List<Over>? = null,
    val fallOfWickets: List<FallOfWicket>? = null,
    val battingDetails: List<BattingStats>? = null,
    val bowlingDetails: List<BowlerStats>? = null
)

/**
 * Runs, wickets and overs, such as "245", "6" and "80.2", and the overs allotted to the innings.
 */
data class Scores(
    val runs: String? = null,
    val wickets: String? = null,
    val overs: String? = null,
    val allottedOvers: String? = null
)

/**
 * An award category: the id that Award.awardType refers to, and its name.
 */
data class AwardType(val id: String? = null, val name: String? = null)

/**
 * An award given in the match; awardType is the id of its AwardType.
 */
data class Award(val awardType: String? = null, val playerName: String? = null, val playerImage: String? = null)

data class TeamInfo(val teamId: String? = null, val teamImage: String? = null)

/**
 * A team's best batsman and best bowler.
 */
data class Summary(val bestBatsman: BattingStats? = null, val bestBowling: BowlerStats? = null)

data class FallOfWicket(val batsman: String? = null)

data class BattingStats(
    val batsman: String? = null,
    val runs: String? = null,
    val balls: String? = null,
    val fours: String? = null,
    val sixes: String? = null,
    val strikerate: String? = null,
    val isbatting: String? = null,
    val playerImage: String? = null
)

/**
 * isbowlingnow is text like the figures; the test switches a bowler off by setting it to "false".
 */
data class BowlerStats(
    val bowler: String? = null,
    val overs: String? = null,
    val maidens: String? = null,
    val runs: String? = null,
    val wickets: String? = null,
    val economyrate: String? = null,
    val isbowlingnow: String? = null,
    val playerImage: String? = null
)
