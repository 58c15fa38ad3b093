package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One row type of a list: the adapter hands each view type's rows to its delegate.
 */
interface ViewTypeDelegateAdapter {

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem)
}
