/*
 * Looks the tapped innings up in the view's current card and passes its overs and allotted overs
 * to loadCommentary; a missing card or innings passes nulls.
 */
package com.calvetec.newsfeedsdk.callbacks

import com.calvetec.newsfeedsdk.customview.CommentaryView

/**
 * Loads the commentary of the tapped innings tab, as bindScoreCard does for the latest innings.
 */
class TabListener(private val commentaryView: CommentaryView) {
    fun onTabSelected(inningNo: Int) {
        val scoreCard = commentaryView.scoreCard
        val scores = scoreCard?.innings?.inning(inningNo)?.scores
        commentaryView.loadCommentary(
            inningNo, scoreCard, commentaryView.postSource, scores?.overs, scores?.allottedOvers
        )
    }
}
