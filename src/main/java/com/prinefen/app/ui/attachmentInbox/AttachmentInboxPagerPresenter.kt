/*
 * Adapts AttachmentsRepository calls for the attachment pager by reshaping their callbacks.
 * getAttachment collapses the ApiResponse into a nullable Attachment, createAttachment names the
 * upload after the current time, and attachToTransaction ignores the response and only signals
 * completion.
 */
package com.prinefen.app.ui.attachmentInbox

import com.prinefen.app.data.repository.AttachmentsRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Attachment
import java.util.Date

class AttachmentInboxPagerPresenter(private val attachmentsRepository: AttachmentsRepository = AttachmentsRepository()) {

    fun getAttachment(attachmentId: Int, completion: (Attachment?) -> Unit) {
        attachmentsRepository.getAttachment(attachmentId) {
            when (it) {
                is ApiResponse.Success -> completion(it.value)
                is ApiResponse.Failure -> completion(null)
            }
        }
    }

    fun createAttachment(userId: Int, encodedAttachment: String, filetypeExtension: String, completion: (ApiResponse<Attachment>) -> Unit) {
        val now = Date()

        // The name is Date.toString() and the file name adds the extension, so extension "jpg"
        // gives that same date text followed by ".jpg".
        attachmentsRepository.createAttachment(userId, now.toString(), "$now.$filetypeExtension", encodedAttachment, completion)
    }

    fun attachToTransaction(txId: Int, attachmentId: Int, completion: () -> Unit) {
        // The response is discarded, so completion runs on both success and failure.
        attachmentsRepository.uploadAttachmentForTransaction(txId, attachmentId) {
            completion()
        }
    }

}
