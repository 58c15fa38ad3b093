/*
 * Turns attachment lists from the repository, or a list passed in directly, into an inbox view
 * state. Both fetch methods share one callback shape: a success goes to processAttachments, and a
 * failure becomes an Error state carrying the exception's localized message, or its toString when
 * that is null. processAttachments reverses the list, wraps each item and picks Empty or Data, and
 * updateView is the single point that writes to the view.
 */
package com.prinefen.app.ui.attachmentInbox

import com.prinefen.app.data.repository.AttachmentsRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.attachmentInbox.AttachmentInbox.ViewState

class AttachmentInboxPresenter(
    private val view: AttachmentInbox.View,
    private val user: User,
    private val attachmentsRepo: AttachmentsRepository = AttachmentsRepository(),
) :
    AttachmentInbox.Presenter {

    override fun fetchAttachments(showUnassignedOnly: Boolean) {
        attachmentsRepo.getAttachments(user.id, showUnassignedOnly) {
            when (it) {
                is ApiResponse.Success -> processAttachments(it.value)
                is ApiResponse.Failure -> updateView(ViewState.Error(it.exception.localizedMessage ?: it.exception.toString()))
            }
        }
    }

    override fun fetchAttachmentsForTransaction(transactionId: Int) {
        attachmentsRepo.getAttachmentsForTransaction(transactionId) {
            when (it) {
                is ApiResponse.Success -> processAttachments(it.value)
                is ApiResponse.Failure -> updateView(ViewState.Error(it.exception.localizedMessage ?: it.exception.toString()))
            }
        }
    }

    override fun displayLocalAttachments(attachments: List<Attachment>) {
        processAttachments(attachments)
    }

    private fun processAttachments(attachments: List<Attachment>) {
        // Reversal puts the last attachment first: [a, b, c] becomes rows c, b, a.
        val viewModels = attachments.reversed().map(::AttachmentViewModel)
        val viewModel = AttachmentInboxViewModel(values = viewModels)
        if (viewModels.isEmpty()) {
            updateView(ViewState.Empty())
        } else {
            updateView(ViewState.Data(viewModel))
        }
    }

    private fun updateView(state: ViewState) {
        // A state produced while the view is inactive is dropped, not queued.
        if (view.isActive) {
            view.viewState = state
        }
    }
}
