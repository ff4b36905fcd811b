/*
 * The items are the overs list, where an Over with dismissal set becomes a red text row, plus one
 * trailing Show more row while showMore is true. loadMoreCommentary turns that row on and records
 * innings and start. A tap hands them, with the row's position, to onShowMoreClicked, and the page
 * it fetches comes back through addOlderOvers. That page is appended to overs, so it lands where
 * the Show more row was, and start moves to the oldest over added plus one.
 */
package com.calvetec.newsfeedsdk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvetec.newsfeedsdk.model.Over
import com.calvetec.newsfeedsdk.model.cricket.AwardType
import com.calvetec.newsfeedsdk.model.cricket.ScoreCard
import hindi.news.paper.app.R

/**
 * An innings' commentary: a row per over with each ball's commentary, the dismissal row, and a
 * Show more row under the overs while an older page may be left. start is the value that Show
 * more asks the older page with.
 */
class CommentaryAdapter(
    awardTypes: List<AwardType>,
    batTeam: String?,
    private var start: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with the innings, the Show more row's position and start.
     */
    var onShowMoreClicked: ((Int, Int, Int) -> Unit)? = null

    /**
     * Over rows and dismissal rows share this list; only the Show more row lives outside it.
     */
    private var overs: ArrayList<Over> = ArrayList()
    private var innings = 0
    private var showMore = false

    class OverHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvOverNumber: TextView = view.findViewById(R.id.tvOverNumber)
        val tvBalls: TextView = view.findViewById(R.id.tvBalls)
    }

    class TextHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * Shows list, and keeps it: the older pages are added to the same list.
     */
    fun submitListWithCT(list: ArrayList<Over>) {
        overs = list
        notifyDataSetChanged()
    }

    /**
     * Keeps the next, older page of innings, asked from start on, and puts the Show more row under
     * the overs.
     */
    fun loadMoreCommentary(innings: Int, postSource: String?, start: Int, response: ScoreCard, type: String) {
        this.innings = innings
        this.start = start
        showMore = true
        notifyDataSetChanged()
    }

    /**
     * Adds an older page, newest first, in place of the Show more row at position, which then
     * follows it, and moves start on. A page with no overs removes the row.
     */
    fun addOlderOvers(position: Int, page: List<Over>) {
        // An empty page means nothing older is left, so the Show more row, which is the last
        // position, is dropped. Only loadMoreCommentary turns showMore back on.
        if (page.isEmpty()) {
            showMore = false
            notifyItemRemoved(position)
        } else {
            overs.addAll(page)
            // Example: with the dismissal row and overs 8 to 5 at positions 0 to 4, a page of
            // overs 4, 3, 2, 1 fills positions 5 to 8. Show more moves to 9, and start becomes 1 +
            // 1 = 2. A null number counts as 0.
            start = (page.last().number ?: 0) + 1
            notifyItemRangeInserted(position, page.size)
        }
    }

    override fun getItemCount() = overs.size + if (showMore) 1 else 0

    /**
     * The Show more row past the overs and the dismissal rows share the TEXT type, and so a
     * holder; binding tells them apart by position.
     */
    override fun getItemViewType(position: Int) = if (position < overs.size && overs[position].dismissal == null) OVER else TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == OVER) {
            OverHolder(inflater.inflate(R.layout.item_over, parent, false))
        } else {
            TextHolder(inflater.inflate(R.layout.item_commentary_text, parent, false) as TextView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OverHolder) {
            val over = overs[position]
            holder.tvOverNumber.text = "Over " + over.number
            holder.tvBalls.text = over.commentary.orEmpty().joinToString("\n") { it.over + "  " + it.commentary }
        } else if (holder is TextHolder && position < overs.size) {
            holder.textView.text = overs[position].dismissal
            holder.textView.setTextColor(ContextCompat.getColor(holder.textView.context, R.color.live_red))
            // Holders are recycled between dismissal rows and Show more rows, so the colour and
            // the click listener are reset on every bind.
            holder.textView.setOnClickListener(null)
        } else if (holder is TextHolder) {
            holder.textView.text = "Show more"
            holder.textView.setTextColor(ContextCompat.getColor(holder.textView.context, R.color.gnt_dark_green))
            holder.textView.setOnClickListener {
                // bindingAdapterPosition is read at tap time, because inserting a page moves this
                // row without binding it again.
                onShowMoreClicked?.invoke(innings, holder.bindingAdapterPosition, start)
            }
        }
    }

    companion object {
        private const val OVER = 0
        private const val TEXT = 1
    }
}
