/*
 * Creates and binds grid cells that load an attachment thumbnail with Glide and show an error view
 * when the load fails. The holder is its own Glide request listener. bind starts the load, and
 * onLoadFailed or onResourceReady later toggle the error view and record the outcome in
 * imageAvailable. Tapping a cell passes its view model to the click listener.
 */
package com.prinefen.app.adapters

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.attachmentInbox.AttachmentInbox
import com.prinefen.app.ui.attachmentInbox.AttachmentViewModel

class AttachmentInboxDelegateAdapter(val itemClick: AttachmentInbox.OnItemClickListener) : ViewTypeDelegateAdapter {

    override
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // These casts throw if the holder was not made by onCreateViewHolder or the item is not an
        // AttachmentViewModel.
        holder as TurnsViewHolder
        holder.bind(item as AttachmentViewModel, itemClick)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_image_grid_item, false)), DividerDecoration.Divided, RequestListener<Drawable> {

        /**
         * Holds the result of this holder's last load. It is reset to true at the start of each
         * bind.
         */
        private var imageAvailable: Boolean = true

        fun bind(item: AttachmentViewModel, itemClick: AttachmentInbox.OnItemClickListener) = with(itemView) {
            imageAvailable = true
            // Registering this holder as the listener sends the result of each load to the two
            // callbacks below.
            Glide.with(itemView).load(item.thumbnailUrl).listener(this@TurnsViewHolder).into(findViewById<ImageView>(R.id.imageView))
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.attachmentPlaceholderLoading))
            // Hidden while the new load runs, unless it has already failed; its callback updates it.
            findViewById<TextView>(R.id.errorView).visibility = if (imageAvailable) View.GONE else View.VISIBLE
            // The click listener is replaced on each bind, so a recycled cell reports the item it
            // now shows.
            setOnClickListener { itemClick.invoke(item) }
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            itemView.findViewById<TextView>(R.id.errorView).visibility = View.VISIBLE
            imageAvailable = false
            // Returning false leaves the failure for Glide to handle on the target as usual.
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            itemView.findViewById<TextView>(R.id.errorView).visibility = View.GONE
            imageAvailable = true
            // Deliver the image with a cross-fade instead of letting Glide set it directly
            resource?.let { target?.onResourceReady(resource, DrawableCrossFadeTransition(200, isFirstResource)) }
            // Returning true tells Glide the resource was already handled here, so it does not set
            // the image a second time.
            return true
        }
    }
}
