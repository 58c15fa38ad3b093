/*
 * Declares the contract types for the attachment inbox: how a screen starts, what a view and a
 * presenter must expose, a callback to the hosting activity, the four view states and an item
 * click listener. A view holds its display mode and state, and the presenter loads either all,
 * unassigned, transaction or local attachments.
 */
package com.prinefen.app.ui.attachmentInbox

import com.prinefen.app.data.source.models.Attachment
import java.io.Serializable

class AttachmentInbox {

    /**
     * Serializable so a start mode can be stored in a Bundle or Intent extras; the selection
     * intent built in AttachmentDisplayMode passes None.
     */
    sealed class StartMode: Serializable {
        object None : StartMode()
        object StartCamera : StartMode()
        object StartGallery : StartMode()
        object StartAttachmentInbox : StartMode()
    }

    interface View {
        var viewState: ViewState
        var isActive: Boolean
        var displayMode: AttachmentDisplayMode
        fun reload()
        fun changeDisplayMode(newDisplayMode: AttachmentDisplayMode)
    }

    interface Presenter {
        fun fetchAttachments(showUnassignedOnly: Boolean)
        fun fetchAttachmentsForTransaction(transactionId: Int)
        fun displayLocalAttachments(attachments: List<Attachment>)
    }

    interface ActivityListener {
        fun finishAndReturnAttachmentId(id: Int, txId: Int?)
    }

    /**
     * Only Data and Error carry a payload; Loading and Empty carry none.
     */
    sealed class ViewState {
        class Loading : ViewState()
        class Empty : ViewState()
        class Data(val viewModel: AttachmentInboxViewModel) : ViewState()
        class Error(val errorMessage: String) : ViewState()
    }

    interface OnItemClickListener {
        fun invoke(attachmentViewModel: AttachmentViewModel)
    }
}
