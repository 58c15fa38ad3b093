/*
 * Groups the attachment detail screen's contract: a presenter that fetches, updates and deletes an
 * attachment, a view holding its current state and active flag, and a listener told after an
 * update.
 */
package com.prinefen.app.ui.attachmentItemDetail

class AttachmentItemDetail {

    interface Presenter {
        fun deleteAttachment(viewModel: AttachmentItemDetailViewModel)
        fun fetchAttachment(id: Int)
        fun updateAttachment(viewModel: AttachmentItemDetailViewModel)
    }


    interface Listener {
        fun attachmentUpdated()
    }

    interface View {
        var viewState: ViewState
        var isActive: Boolean
    }

    sealed class ViewState {
        class Data(val viewModel: AttachmentItemDetailViewModel) : ViewState()
        class Loading : ViewState()
        class Saving : ViewState()
        class Saved : ViewState()
        class Error(val errorMessage: String) : ViewState()
    }
}
