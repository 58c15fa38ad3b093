/*
 * Keeps attachments in memory. It supports lookup, replace and delete by attachment id, plus
 * wholesale set.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.store.DataStore

object AttachmentsStore : DataStore {

    private var attachments = arrayListOf<Attachment>()

    fun set(attachments: List<Attachment>) {
        this.attachments = ArrayList(attachments)
    }


    fun add(attachment: Attachment) {
        this.attachments.add(attachment)
    }

    fun replace(attachment: Attachment) {
        // Same id lookup as delete: for an unknown id, indexOf returns -1 and the list access
        // throws instead of doing nothing.
        attachments[attachments.map { it.id }.indexOf(attachment.id)] = attachment
    }

    fun delete(attachmentId: Int) {
        attachments.removeAt(attachments.map { it.id }.indexOf(attachmentId))
    }

    /**
     * Returns the live list, not a snapshot.
     */
    fun get(): List<Attachment> {
        return this.attachments
    }


    /**
     * Returns null when no attachment has this id. If ids repeat, the first match wins.
     */
    fun get(attachmentId: Int): Attachment? {
        return this.attachments.firstOrNull { it.id == attachmentId }
    }

    override fun clear() {
        attachments.clear()
    }

}
