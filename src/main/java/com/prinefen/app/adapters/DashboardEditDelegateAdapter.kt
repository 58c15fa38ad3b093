/*
 * Renders the rows of a dashboard-editing list, where each row names a widget, toggles it between
 * active and hidden, can open an optional settings route and is dragged by its handle. The outer
 * adapter creates a TurnsViewHolder and, on every bind, fills it from a DashboardWidgetViewModel
 * and attaches the handle's touch listener again. The switch writes straight into the bound view
 * model's isActive, so the view models themselves hold the edited state. Rows are recycled, so
 * each bind sets every visibility, text and listener instead of relying on what an earlier item
 * left behind.
 */
package com.prinefen.app.adapters

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.DashboardWidgetViewModel
import com.prinefen.app.models.Session
import com.prinefen.app.router.Route
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetItems

class DashboardEditDelegateAdapter(private val onStartDragListener: OnStartDragListener?, private val onClickListener: DashboardEditAdapter.OnItemClickListener) :
    ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        (holder as TurnsViewHolder).bind(item as DashboardWidgetViewModel, onClickListener)
        // Returning true consumes every touch on the handle, and only ACTION_DOWN starts the drag,
        // so a press on the handle begins dragging at once. A missing handle or a null drag
        // listener leaves the row undraggable.
        holder.handleView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onStartDragListener?.onStartDrag(holder)
            }
            true
        }
    }

    class TurnsViewHolder(val parent: ViewGroup)
        : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_edit_item)), DividerDecoration.Divided, ItemTouchHelperViewHolder {

        var handleView: ImageView? = itemView.findViewById(R.id.handle)

        fun bind(item: DashboardWidgetViewModel, itemClick: DashboardEditAdapter.OnItemClickListener) {
            with(itemView) {
                // An unknown key clears the name and hides the settings button.
                DashboardWidgetItems.findWidgetInfoByKey(item.key)?.let {

                    itemView.findViewById<TextView>(R.id.dashboardWidgetText).text = it.widgetName

                    // The settings button shows only when the widget reports a destination for the
                    // current user. The Route takes itemView's context through the enclosing with
                    // block.
                    it.additionalSettingDestination(Session.safeLoadUser())?.let { destination ->
                        itemView.findViewById<ImageButton>(R.id.settingsButton).visibility = View.VISIBLE
                        itemView.findViewById<ImageButton>(R.id.settingsButton).setOnClickListener {
                            itemClick(Route(context, destination))
                        }
                    } ?: run {
                        itemView.findViewById<ImageButton>(R.id.settingsButton).visibility = View.GONE
                    }
                } ?: run {
                    itemView.findViewById<TextView>(R.id.dashboardWidgetText).text = ""
                    itemView.findViewById<ImageButton>(R.id.settingsButton).visibility = View.GONE
                }
                // The old listener is removed first so that setting isChecked for the new item
                // cannot fire a listener left from this row's previous item and overwrite that
                // item's isActive.
                itemView.findViewById<Switch>(R.id.activeSwitch).setOnCheckedChangeListener(null)
                itemView.findViewById<Switch>(R.id.activeSwitch).isChecked = item.isActive
                itemView.findViewById<Switch>(R.id.activeSwitch).text = if (item.isActive) "active" else "hidden"
                itemView.findViewById<Switch>(R.id.activeSwitch).setOnCheckedChangeListener { view, isChecked ->
                    item.isActive = isChecked
                    view.findViewById<Switch>(R.id.activeSwitch).text = if (item.isActive) "active" else "hidden"
                }
            }
        }

        /**
         * Tints the row with the divider colour. onItemClear restores the foreground colour, so
         * the two calls must come in pairs or the row stays highlighted.
         */
        override fun onItemSelected() {
            itemView.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.divider))
        }

        override fun onItemClear() {
            itemView.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.foreground))
        }
    }
}
