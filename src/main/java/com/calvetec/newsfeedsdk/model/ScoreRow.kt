package com.calvetec.newsfeedsdk.model

/**
 * One row of the batsmen or bowler list: a name and five figures, shown in that order.
 */
data class ScoreRow(
    val name: String,
    val first: String,
    val second: String,
    val third: String,
    val fourth: String,
    val fifth: String,
    val isHeader: Boolean
)
