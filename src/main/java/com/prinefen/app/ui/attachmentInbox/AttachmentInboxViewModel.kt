/*
 * Holds the inbox row models in the order the presenter built them.
 */
package com.prinefen.app.ui.attachmentInbox

data class AttachmentInboxViewModel(
    val values: List<AttachmentViewModel>
)
