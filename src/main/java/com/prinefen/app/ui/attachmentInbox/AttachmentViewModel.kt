/*
 * Adapts one Attachment into an inbox list row exposing its id and thumbnail URL, with view type
 * fixed at 18.
 */
package com.prinefen.app.ui.attachmentInbox

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.source.models.Attachment

data class AttachmentViewModel(private val attachment: Attachment) : ListItem {
    val id = attachment.id
    val thumbnailUrl = attachment.variants.thumbnailUrl
    override val viewType get() = 18
}
