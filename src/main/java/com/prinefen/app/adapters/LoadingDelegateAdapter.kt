/*
 * Supplies the view holder for the loading row; binding does nothing, so the row shows the layout
 * as inflated.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate

class LoadingDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup) = TurnsViewHolder(parent)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {}

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_loading))
}
