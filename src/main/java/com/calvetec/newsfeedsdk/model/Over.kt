package com.calvetec.newsfeedsdk.model

/**
 * One over of an innings as the score server sends it. The view also makes a row that holds only
 * the text of the latest dismissal.
 */
data class Over(
    val number: Int? = null,
    val bat_team: String? = null,
    val bowl_team: String? = null,
    val commentary: List<Commentary>? = null,
    val dismissal: String? = null
)

/**
 * One ball's commentary: its ball number, such as "7.2", and its text. The view copies its over's
 * teams onto it.
 */
data class Commentary(
    val over: String? = null,
    val commentary: String? = null,
    var bat_team: String? = null,
    var bowl_team: String? = null
)
