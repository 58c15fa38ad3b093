/*
 * Wraps the remote data source's attachment calls and turns each Result into an ApiResponse for
 * the caller's callback. Fetching, creating, updating and deleting also write the server's result
 * into AttachmentsStore, and getAttachment checks that store before going to the network. The two
 * transaction calls leave the store untouched. A Result.Error becomes a failure parsed from its
 * HTTP response by ErrorUtils, while a Result.Exception is passed through as it is.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.store.localStores.AttachmentsStore

class AttachmentsRepository(
	private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource(),
	private val attachmentsStore: AttachmentsStore = AttachmentsStore
) {

	fun getAttachments(userId: Int, showUnassignedOnly: Boolean, callback: (ApiResponse<List<Attachment>>) -> Unit) {
		prineFenRemoteData.getAttachments(userId, showUnassignedOnly) {
			when (it) {
				is Result.Ok -> {
					// The list given to set is only what this query returned, so with
					// showUnassignedOnly true it holds just that filtered list.
					attachmentsStore.set(it.value)
					ApiResponse.Success(it.value)
				}
				is Result.Error -> ApiResponse.Failure(ErrorUtils.parseError(it.exception.response()))
				is Result.Exception -> {
					ApiResponse.Failure(it.exception)
				}
			}.let(callback)
		}
	}

	fun getAttachment(attachmentId: Int, callback: (ApiResponse<Attachment>) -> Unit) {

		// Serve from the local store when the attachment is already cached
		attachmentsStore.get(attachmentId)?.let {
			ApiResponse.Success(it)
		}?.let {
			// Returning here skips the remote request on a cache hit, and a null from get falls
			// through to the fetch below.
			return callback(it)
		}

		prineFenRemoteData.getAttachment(attachmentId) {
			when (it) {
				is Result.Ok -> {
					// Adding the fetched attachment lets the next call for the same id be served
					// from the store.
					attachmentsStore.add(it.value)
					ApiResponse.Success(it.value)
				} is Result.Error -> ApiResponse.Failure(ErrorUtils.parseError(it.exception.response()))
				is Result.Exception -> ApiResponse.Failure(it.exception)
			}.let(callback)
		}
	}

	fun createAttachment(userId: Int, title: String, filename: String, data: String, callback: (ApiResponse<Attachment>) -> Unit) {
		prineFenRemoteData.createAttachment(userId, title, filename, data) {
			when (it) {
				is Result.Ok -> {
					attachmentsStore.add(it.value)
					ApiResponse.Success(it.value)
				}
				is Result.Error -> ApiResponse.Failure(ErrorUtils.parseError(it.exception.response()))
				is Result.Exception -> ApiResponse.Failure(it.exception)
			}.let(callback)
		}
	}

	fun updateAttachment(attachmentId: Int, title: String, callback: (ApiResponse<Attachment>) -> Unit) {
		prineFenRemoteData.updateAttachment(attachmentId, title) {
			when (it) {
				is Result.Ok -> {
					attachmentsStore.replace(it.value)
					ApiResponse.Success(it.value)
				}
				is Result.Error -> ApiResponse.Failure(ErrorUtils.parseError(it.exception.response()))
				is Result.Exception -> ApiResponse.Failure(it.exception)
			}.let(callback)
		}
	}

	fun deleteAttachment(attachmentId: Int, callback: (ApiResponse<Int>) -> Unit) {
		prineFenRemoteData.deleteAttachment(attachmentId) {
			when (it) {
				is Result.Ok -> {
					// The Int the server returns is used both as the id to delete from the store
					// and as the success value.
					attachmentsStore.delete(it.value)
					ApiResponse.Success(it.value)
				}
				is Result.Error -> ApiResponse.Failure(ErrorUtils.parseError(it.exception.response()))
				is Result.Exception -> ApiResponse.Failure(it.exception)
			}.let(callback)
		}
	}

	/**
	 * These results are not stored, so they never serve a later getAttachment.
	 */
	fun getAttachmentsForTransaction(txId: Int, callback: (ApiResponse<List<Attachment>>) -> Unit) {
		prineFenRemoteData.getAttachmentsForTransaction(txId) {
			when (it) {
				is Result.Ok -> ApiResponse.Success(it.value)
				is Result.Error -> ApiResponse.Failure(ErrorUtils.parseError(it.exception.response()))
				is Result.Exception -> ApiResponse.Failure(it.exception)
			}.let(callback)
		}
	}

	fun uploadAttachmentForTransaction(txId: Int, attachmentId: Int, callback: (ApiResponse<Attachment>) -> Unit) {
		prineFenRemoteData.uploadAttachmentToTransaction(txId, attachmentId) {
			when (it) {
				is Result.Ok -> ApiResponse.Success(it.value)
				is Result.Error -> ApiResponse.Failure(ErrorUtils.parseError(it.exception.response()))
				is Result.Exception -> ApiResponse.Failure(it.exception)
			}.let(callback)
		}
	}
}
