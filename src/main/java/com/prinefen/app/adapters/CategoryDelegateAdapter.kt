/*
 * Binds one category row in the selector: title, colour swatch, click forwarding, and optional
 * indentation by tree depth. Unlike the position-based delegates, it gets an indent flag from its
 * caller, so the same holder serves both flat and nested layouts.
 */
package com.prinefen.app.adapters

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import kotlinx.android.synthetic.main.vh_category.view.*

class CategoryDelegateAdapter(private val clickListener: CategorySelectorNodeAdapter.OnItemClickListener) : ViewTypeIndentDelegateAdapter {
  override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    return TurnsViewHolder(parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, indent: Boolean, item: ListItem) {
    holder as TurnsViewHolder
    holder.bind(item as CategorySelectorNode, indent, clickListener)
  }

  class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_category)), DividerDecoration.Divided {

    fun bind(item: CategorySelectorNode, indent: Boolean, itemClick: CategorySelectorNodeAdapter.OnItemClickListener) {
      itemView.title.text = item.category.title
      // If colourLitteral returns null, the swatch falls back to the iconShade resource colour.
      val colour = item.category.colourLitteral() ?: ContextCompat.getColor(itemView.context, R.color.iconShade)
      itemView.colour.setImageDrawable(ColorDrawable(colour))

      itemView.setOnClickListener {
        // The listener receives the wrapped Category, not the node, so level and parent are not
        // passed on.
        itemClick(item.category)
      }

      if (indent) {
        // Padding is 40 px per level; for example, level 2 gives 80 px on the left. The else
        // resets it because recycled holders keep old padding.
        itemView.setPadding(item.level * 40, 0, 0, 0)
      } else {
        itemView.setPadding(0, 0, 0, 0)
      }
    }

  }

}
