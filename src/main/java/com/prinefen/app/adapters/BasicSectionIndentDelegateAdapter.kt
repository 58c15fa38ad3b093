/*
 * Creates and binds section header rows for adapters that use the indent delegate interface. It
 * shows a SectionItem's title in the sectionTitle view of the given layout. The indent flag
 * reaches onBindViewHolder but does not change how the row is bound.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate

class BasicSectionIndentDelegateAdapter(private val layout: Int = R.layout.vh_section_basic) :
    ViewTypeIndentDelegateAdapter {

    override
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent, layout)
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, indent: Boolean, item: ListItem) {
        holder as TurnsViewHolder
        holder.bind(item as SectionItem)
    }

    class TurnsViewHolder(parent: ViewGroup, layout: Int) :
        RecyclerView.ViewHolder(parent.inflate(layout, false)) {
        fun bind(item: SectionItem) = with(itemView) {
            findViewById<TextView>(R.id.sectionTitle).text = item.sectionTitle
        }
    }
}
