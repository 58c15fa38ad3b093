/*
 * Creates and binds section header rows that show a SectionItem's title. It inflates the layout
 * passed to the constructor, or vh_section_basic by default. Any such layout must contain a
 * TextView with the id sectionTitle.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate

class BasicSectionDelegateAdapter(private val layout: Int = R.layout.vh_section_basic) : ViewTypeDelegateAdapter {

    override
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent, layout)
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // These casts throw if the holder came from elsewhere or the item is not a SectionItem.
        holder as TurnsViewHolder
        holder.bind(item as SectionItem)
    }

    class TurnsViewHolder(parent: ViewGroup, layout: Int) : RecyclerView.ViewHolder(parent.inflate(layout, false)) {

        fun bind(item: SectionItem) = with(itemView) {
            findViewById<TextView>(R.id.sectionTitle).text = item.sectionTitle
        }
    }
}
