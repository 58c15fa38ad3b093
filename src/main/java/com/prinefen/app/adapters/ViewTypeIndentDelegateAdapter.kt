package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A row type whose rows may be shown indented (the category tree) or flat (search results).
 */
interface ViewTypeIndentDelegateAdapter {

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, indent: Boolean, item: ListItem)
}
