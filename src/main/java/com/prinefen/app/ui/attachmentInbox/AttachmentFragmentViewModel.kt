package com.prinefen.app.ui.attachmentInbox

/**
 * Contains configuration data for the attachment inbox view fragments
 */
class AttachmentFragmentViewModel(
        val position: Int,
        val title: String,
        val fragment: AttachmentInboxFragment
)
