package com.calvetec.newsfeedsdk.model.feeds

/**
 * An innings tab: its label, such as "2nd Inns", and whether it is the selected one.
 */
data class CommentaryTab(
    val inningNo: String,
    var selected: Boolean
)
