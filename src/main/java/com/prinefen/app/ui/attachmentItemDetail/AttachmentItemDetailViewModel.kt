/*
 * Wraps an Attachment as an observable binding source with fixed copied fields, an editable title
 * and a loading flag. The valid property combines these three. Setting title or loading raises
 * change notifications so bound views re-evaluate.
 */
package com.prinefen.app.ui.attachmentItemDetail

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import com.prinefen.app.data.source.models.Attachment

class AttachmentItemDetailViewModel(attachment: Attachment) : BaseObservable() {

    val id: Int = attachment.id
    val filename: String? = attachment.filename
    val filetype: String? = attachment.type
    val createdAt: String = attachment.createdAt.toString()
    val imageUrl: String? = attachment.originalUrl
    val thumbnailUrl: String? = attachment.variants.thumbnailUrl

    var title: String = attachment.title
        set(value) {
            field = value
            notifyPropertyChanged(47)
        }

    @get:Bindable var loading: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(47)
            notifyPropertyChanged(25)
        }

    /**
     * Snapshot for isChanged. For example, with an original title of "Invoice", editing to
     * "Invoice 2" counts as changed, and editing back does not.
     */
    private var originalAttachment = attachment.copy()

    @Bindable
    fun isChanged(): Boolean {
        return originalAttachment.title != title
    }

    /**
     * For example, title "Report", loading false and the title unchanged gives false. Any edit to
     * a non-blank title gives true until a request sets loading.
     */
    @get:Bindable val valid: Boolean
        get() {
            if (title.isBlank()) {
                return false
            }

            if (loading) {
                return false
            }

            if (!isChanged()) {
                return false
            }

            return true
        }
}
