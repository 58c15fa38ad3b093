/*
 * Shows one fixed line of text, given at construction, in a text-only row, such as the placeholder
 * that EventAdapter uses for empty sections.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.extensions.inflate

import kotlinx.android.synthetic.main.vh_list_item_text_only.view.*

class GenericTextDelegateAdapter(val text: String) : ViewTypeDelegateAdapter {
	
	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = TurnsViewHolder(parent)
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
		holder as TurnsViewHolder
		// The bound item is ignored, so every row this delegate binds shows the same text.
		holder.bind(this.text, position)
	}
	
	class TurnsViewHolder(parent: ViewGroup) :
		RecyclerView.ViewHolder(parent.inflate(R.layout.vh_list_item_text_only)), DividerDecoration.Divided {
		
		fun bind(
			text: String,
			position: Int
		) = with(itemView) {
			titleTextView.text = text
		}
	}
}
