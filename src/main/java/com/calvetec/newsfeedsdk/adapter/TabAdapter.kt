/*
 * Selection lives in the CommentaryTab objects themselves, so the caller's list sees each change.
 * A bind colours a tab from its selected flag. A tap rewrites every flag, rebinds the whole list
 * to recolour it, then reports the tab.
 */
package com.calvetec.newsfeedsdk.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvetec.newsfeedsdk.callbacks.TabListener
import com.calvetec.newsfeedsdk.model.feeds.CommentaryTab
import hindi.news.paper.app.R

/**
 * The innings tabs, the selected one set apart by colour. Tapping a tab makes it the only selected
 * one and tells the listener its innings number, counted from 1.
 */
class TabAdapter(
    private val tabs: List<CommentaryTab>,
    private val tabListener: TabListener
) : RecyclerView.Adapter<TabAdapter.TabHolder>() {

    class TabHolder(val tvTab: TextView) : RecyclerView.ViewHolder(tvTab)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TabHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tab, parent, false) as TextView)

    override fun getItemCount() = tabs.size

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val tab = tabs[position]
        holder.tvTab.text = tab.inningNo
        holder.tvTab.setTextColor(if (tab.selected) Color.WHITE else Color.BLACK)
        holder.tvTab.setBackgroundColor(
            ContextCompat.getColor(
                holder.tvTab.context,
                if (tab.selected) R.color.gnt_dark_green else R.color.tab_unselected
            )
        )
        holder.tvTab.setOnClickListener {
            // Read at tap time, so the index stays right even if the tabs moved since the bind.
            val index = holder.bindingAdapterPosition
            tabs.forEachIndexed { i, tab -> tab.selected = i == index }
            // All tabs are rebound, because the tab selected before also needs its colours
            // changed.
            notifyDataSetChanged()
            // Positions count from 0 and innings from 1, so tapping the first tab reports 1.
            tabListener.onTabSelected(index + 1)
        }
    }
}
