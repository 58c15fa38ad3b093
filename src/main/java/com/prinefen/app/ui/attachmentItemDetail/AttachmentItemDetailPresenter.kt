/*
 * Fetches, renames and deletes attachments through the repository and turns each callback into a
 * view state. Success becomes Data or Saved, and Failure becomes Error carrying the exception's
 * localized message, or its toString when that is null. Update and delete push Saving first, so
 * the view shows loading while the request runs. States reach the view only while it reports being
 * active.
 */
package com.prinefen.app.ui.attachmentItemDetail

import com.prinefen.app.data.repository.AttachmentsRepository
import com.prinefen.app.data.source.ApiResponse

/**
 * The repository defaults to a new instance but can be passed in.
 */
class AttachmentItemDetailPresenter(private val view: AttachmentItemDetail.View, private val attachmentsRepo: AttachmentsRepository = AttachmentsRepository()) :
    AttachmentItemDetail.Presenter {

    override fun fetchAttachment(id: Int) {
        attachmentsRepo.getAttachment(id) { response ->
            when (response) {
                is ApiResponse.Success -> {
                    val attachment = AttachmentItemDetailViewModel(response.value)
                    updateView(AttachmentItemDetail.ViewState.Data(attachment))
                }
                is ApiResponse.Failure -> {
                    updateView(AttachmentItemDetail.ViewState.Error(response.exception.localizedMessage ?: response.exception.toString()))
                }
            }
        }
    }

    override fun updateAttachment(viewModel: AttachmentItemDetailViewModel) {
        updateView(AttachmentItemDetail.ViewState.Saving())
        // Only the id and the current, possibly edited title are sent.
        attachmentsRepo.updateAttachment(viewModel.id, viewModel.title) { response ->
            when (response) {
                is ApiResponse.Success -> {
                    updateView(AttachmentItemDetail.ViewState.Saved())
                }
                is ApiResponse.Failure -> {
                    updateView(AttachmentItemDetail.ViewState.Error(response.exception.localizedMessage ?: response.exception.toString()))
                }
            }
        }
    }

    override fun deleteAttachment(viewModel: AttachmentItemDetailViewModel) {
        updateView(AttachmentItemDetail.ViewState.Saving())
        attachmentsRepo.deleteAttachment(viewModel.id) { response ->
            when (response) {
                is ApiResponse.Success -> {
                    updateView(AttachmentItemDetail.ViewState.Saved())
                }
                is ApiResponse.Failure -> {
                    updateView(AttachmentItemDetail.ViewState.Error(response.exception.localizedMessage ?: response.exception.toString()))
                }
            }
        }
    }

    private fun updateView(viewState: AttachmentItemDetail.ViewState) {
        // For the fragment, isActive reads isAdded, so responses arriving after it detaches are
        // dropped.
        if (view.isActive) {
            view.viewState = viewState
        }
    }
}
