/*
 * Each holder looks up its six cells once, when it is created. Each bind then writes the row's six
 * values into those cells by index, so the order of the ids and the order of the values must
 * match.
 */
package com.calvetec.newsfeedsdk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvetec.newsfeedsdk.model.ScoreRow
import hindi.news.paper.app.R

/**
 * Shows each ScoreRow as one row: the name, then its five figures.
 */
class BatsmanAdapter(private val rows: List<ScoreRow>) : RecyclerView.Adapter<BatsmanAdapter.RowHolder>() {

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val columns: List<TextView> = listOf(
            R.id.tvName, R.id.tvFirst, R.id.tvSecond, R.id.tvThird, R.id.tvFourth, R.id.tvFifth
        ).map { view.findViewById(it) }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row to the list itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_score_row, parent, false))

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        listOf(row.name, row.first, row.second, row.third, row.fourth, row.fifth)
            .forEachIndexed { i, text -> holder.columns[i].text = text }
    }
}
