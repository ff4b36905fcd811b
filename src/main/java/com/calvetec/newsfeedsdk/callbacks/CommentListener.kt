/*
 * Sits between a Show more tap and CommentaryAdapter.addOlderOvers; the request is made and
 * answered through ScoreCardApi.
 */
package com.calvetec.newsfeedsdk.callbacks

import com.calvetec.newsfeedsdk.adapter.CommentaryAdapter
import com.calvetec.newsfeedsdk.api.Callback
import com.calvetec.newsfeedsdk.api.ScoreCardApi
import com.calvetec.newsfeedsdk.customview.CommentaryView
import com.calvetec.newsfeedsdk.model.cricket.ScoreCard

/**
 * Show more: fetches the page of innings idx older than start for the view's match, and adds its
 * overs, newest first, below those shown.
 */
class CommentListener(private val commentaryView: CommentaryView) {
    fun onShowMore(idx: Int, pos: Int, start: Int) {
        // Without a CommentaryAdapter in the list, it returns without sending a request.
        val adapter = commentaryView.rvCommentaryOver?.adapter as? CommentaryAdapter ?: return
        ScoreCardApi.getScorecard(object : Callback {
            override fun onSuccess(response: ScoreCard) {
                // A missing innings or over list gives an empty page, which makes the adapter drop
                // the Show more row.
                val page = ArrayList(response.innings?.inning(idx)?.over.orEmpty())
                for (over in page) {
                    over.commentary?.forEach {
                        it.bat_team = over.bat_team
                        it.bowl_team = over.bowl_team
                    }
                }
                // Reversing turns an oldest-first page into the newest-first order of the rows
                // above it.
                page.reverse()
                adapter.addOlderOvers(pos, page)
            }

            override fun onFailure(throwable: Throwable?) {
                // A failure is only printed; the Show more row stays, so it can be tapped again.
                throwable?.printStackTrace()
            }
        }, commentaryView.fileName, "comment", commentaryView.postSource, idx, start)
    }
}
