/*
 * Creates and binds rows for accounts in edit mode; AccountAdaptor registers it for view type 17.
 * Rows reuse the account line layout but show a reorder icon and a fixed hint in place of the
 * last-updated text. Pressing the reorder handle asks OnStartDragListener to start dragging the
 * holder. Drag selection callbacks switch the row's background between the divider and foreground
 * colours.
 */
package com.prinefen.app.adapters

import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.dashboard.viewModels.AccountEditingViewModel

class AccountEditingDelegateAdapter(
    private val clickListener: AccountAdaptor.OnItemClickListener,
    private val onStartDragListener: OnStartDragListener?
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TurnsViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        holder as TurnsViewHolder
        holder.bind(item as AccountEditingViewModel, position, clickListener)

        // Touching the handle starts a drag to reorder the item
        holder.handleView?.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                onStartDragListener?.onStartDrag(holder)
            }
            // Returning true consumes every touch on the handle, so touches there never reach the
            // row's click listener.
            true
        }
    }


    class TurnsViewHolder(val parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_account_line)),
        DividerDecoration.Divided, ItemTouchHelperViewHolder {
        /**
         * Looked up once when the holder is created and kept across rebinds. It is null if the
         * layout has no reorderHandle view, and then no drag can start.
         */
        var handleView: ImageView? = null

        init {
            handleView = itemView.findViewById(R.id.reorderHandle)
        }

        fun bind(
            item: AccountEditingViewModel,
            position: Int,
            itemClick: AccountAdaptor.OnItemClickListener
        ) {
            with(itemView) {

                val typeIcon = this.findViewById(R.id.typeIcon) as ImageView
                // Always shows the reorder drawable rather than the account's type icon.
                typeIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_reorder_icon
                    )
                )

                this.findViewById<TextView>(R.id.title).text = item.title


                this.findViewById<TextView>(R.id.amount).text = item.amount

                this.findViewById<TextView>(R.id.updated).text = "Tap to edit"
                setOnClickListener { itemClick(position, item) }
            }
        }

        /**
         * Called when a drag picks up this row. The divider colour marks it as lifted until
         * onItemClear restores the foreground colour.
         */
        override fun onItemSelected() {
            itemView.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.divider))
        }

        override fun onItemClear() {
            itemView.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.foreground))
        }

    }
}
