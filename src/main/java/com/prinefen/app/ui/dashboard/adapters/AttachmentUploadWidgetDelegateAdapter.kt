/*
 * Shows the dashboard widget for adding a photo attachment, either from the camera or from the
 * gallery. The delegate adapter creates holders from the attachment upload layout. On each bind,
 * the holder sets up its two image buttons. A tap builds a Route to the matching destination,
 * using the user loaded from Session, and passes it to the shared click listener.
 */
package com.prinefen.app.ui.dashboard.adapters

import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.dashboard.viewModels.AttachmentUploadWidgetViewModel

class AttachmentUploadWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    /**
     * Both the holder and the item are cast without a check, so only
     * AttachmentUploadWidgetViewModel items may be sent to this delegate; any other item type
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int,
                                  item: ListItem) {
        (holder as TurnsViewHolder).bind(item as AttachmentUploadWidgetViewModel, clickListener)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_attachment_upload)) {

        fun bind(item: AttachmentUploadWidgetViewModel, itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {

            findViewById<ImageButton>(R.id.cameraImage).setOnClickListener {
                // The user is loaded when the button is tapped, not when the holder is bound, so
                // each tap uses whatever Session holds at that moment.
                itemClick(Route(context, Destination.AttachmentTakePhoto(Session.safeLoadUser())))
            }

            findViewById<ImageButton>(R.id.galleryImage).setOnClickListener {
                itemClick(Route(context, Destination.AttachmentOpenPhotoGallery(Session.safeLoadUser())))
            }

        }

    }

}
