package com.prinefen.app.ui.attachmentInbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.User
import java.io.Serializable

/**
 * Configures the display mode of the attachment page. This minimizes the logic needed in the
 * activity or fragments, and keeps all page display logic in one place for use by both.
 */
sealed class AttachmentDisplayMode : Serializable {
    /**
     * ShowUnassigned and ShowAll produce the same title, the same two tabs and the same speed dial
     * buttons. They differ only when handed to a fragment as its own mode.
     */
    class ShowUnassigned: AttachmentDisplayMode()
    class ShowAll : AttachmentDisplayMode()
    class ShowUnassignedForSelection : AttachmentDisplayMode()
    class ShowAttachmentsOnTransaction(
            val txId: Int, // The transaction that should be displayed
            val title: String // The title to show in the tab
    ) : AttachmentDisplayMode()
    class ShowUnassignedSelectionForTransaction(
            val txId: Int // The transaction to assign an attachment to
    ) : AttachmentDisplayMode()
    /**
     * Cash transactions carry their attachments in the mode itself, because there is no
     * transaction id to look them up by.
     */
    class ShowAttachmentsOnCashTransaction(
            val attachments: List<Attachment>
    ) : AttachmentDisplayMode()

    fun getTabTitle(): String {
        /**
         * ShowUnassigned, ShowAll and ShowUnassignedForSelection all fall through to the default
         * title.
         */
        return when (this) {
            is ShowAttachmentsOnTransaction -> this.title
            is ShowUnassignedSelectionForTransaction -> "Select Unassigned Attachment"
            is ShowAttachmentsOnCashTransaction -> "Attachments for this Cash Tx"
            else -> "Attachment Inbox"
        }
    }

    /**
     * Returns a list of view models that contain the configuration to create N fragment views
     */
    fun getFragmentViewModels(user: User): ArrayList<AttachmentFragmentViewModel> {
        val fragments = arrayListOf<AttachmentFragmentViewModel>()

        // Both browsing modes always build the two tabs, and each fragment gets a fresh mode of
        // its own, so the page looks the same whichever one was opened. Single-tab modes pass this
        // instance, so the fragment sees the same txId or attachment list. Positions start at 0
        // and follow insertion order.
        when (this) {
            is ShowUnassigned -> {
                fragments.add(
                        AttachmentFragmentViewModel(
                                0,
                                "Unassigned",
                                AttachmentInboxFragment.newInstance(user, ShowUnassigned())
                        )
                )

                fragments.add(
                        AttachmentFragmentViewModel(
                                1,
                                "All",
                                AttachmentInboxFragment.newInstance(user, ShowAll())
                        )
                )
            }
            is ShowAll -> {
                fragments.add(
                        AttachmentFragmentViewModel(
                                0,
                                "Unassigned",
                                AttachmentInboxFragment.newInstance(user, ShowUnassigned())
                        )
                )

                fragments.add(
                        AttachmentFragmentViewModel(
                                1,
                                "All",
                                AttachmentInboxFragment.newInstance(user, ShowAll())
                        )
                )
            }
            is ShowUnassignedForSelection -> {
                fragments.add(
                        AttachmentFragmentViewModel(
                                0,
                                "Unassigned",
                                AttachmentInboxFragment.newInstance(user, this)
                        )
                )
            }
            is ShowAttachmentsOnTransaction -> {
                fragments.add(
                        AttachmentFragmentViewModel(
                                0,
                                "Attachments",
                                AttachmentInboxFragment.newInstance(user, this)
                        )
                )
            }
            is ShowUnassignedSelectionForTransaction -> {
                fragments.add(
                        AttachmentFragmentViewModel(
                                0,
                                "Unassigned",
                                AttachmentInboxFragment.newInstance(user, this)
                        )
                )
            }
            is ShowAttachmentsOnCashTransaction -> {
                fragments.add(
                        AttachmentFragmentViewModel(
                                0,
                                "Attachments",
                                AttachmentInboxFragment.newInstance(user, this)
                        )
                )
            }
        }

        return fragments
    }

    /**
     * Returns a list of speed dial buttons tailored for the fragment view
     *
     * These buttons are used by the activity to display speed dial buttons on top of the viewpager
     */
    fun getAttachmentSpeedDialButtons(
            cameraAction: SpeedDialActionItem,
            photoGalleryAction: SpeedDialActionItem,
            attachmentInboxSelectionAction: SpeedDialActionItem
    ): ArrayList<SpeedDialActionItem>? {
        val speedDialActions = arrayListOf<SpeedDialActionItem>()

        // The order of the adds is the button order. The two selection modes return null rather
        // than an empty list, and callers must treat null as showing no speed dial.
        return when (this) {
            is ShowUnassigned -> {
                speedDialActions.add(cameraAction)
                speedDialActions.add(photoGalleryAction)
                speedDialActions
            }
            is ShowAll -> {
                speedDialActions.add(cameraAction)
                speedDialActions.add(photoGalleryAction)
                speedDialActions
            }
            is ShowAttachmentsOnTransaction -> {
                speedDialActions.add(cameraAction)
                speedDialActions.add(photoGalleryAction)
                speedDialActions.add(attachmentInboxSelectionAction)
                speedDialActions
            }
            is ShowAttachmentsOnCashTransaction -> {
                speedDialActions.add(cameraAction)
                speedDialActions.add(photoGalleryAction)
                speedDialActions.add(attachmentInboxSelectionAction)
                speedDialActions
            }
            else -> {
                null // Do not display speed dial
            }
        }
    }

    /**
     * Returns an intent that the activity should launch when the
     * AttachmentInboxSelectionAction button is pressed
     *
     * This intent must launch an AttachmentInbox in selection mode
     */
    fun getIntentForAttachmentInboxSelectionAction(user: User, context: Context): Intent {
        // A transaction keeps its txId so the picked attachment can be assigned to it. A cash
        // transaction has no id, so the plain selection mode is used. Other modes pass through
        // unchanged.
        val displayMode = when (this) {
            is ShowAttachmentsOnTransaction -> ShowUnassignedSelectionForTransaction(this.txId)
            is ShowAttachmentsOnCashTransaction -> ShowUnassignedForSelection()
            else -> this
        }

        // None stops the selection inbox from opening the camera or gallery on launch.
        return AttachmentInboxPagerActivity.newIntent(
                user,
                displayMode,
                AttachmentInbox.StartMode.None,
                context
        )
    }

    /**
     * Returns an intent and result code that the activity should return when it's finishing
     * because the user is returning to the entry they were editing.
     */
    fun getIntentForActivityDismiss(): Pair<Int, Intent> {
        val resultCode: Int
        val resultIntent: Intent

        // Only the two transaction modes report RESULT_OK. Every other mode cancels with an empty
        // intent.
        when (this) {
            is ShowAttachmentsOnTransaction -> {
                resultCode = Activity.RESULT_OK
                resultIntent = Intent()
            }
            is ShowAttachmentsOnCashTransaction -> {
                resultCode = Activity.RESULT_OK

                resultIntent = Intent()

                val extras = Bundle()
                // Copying into an ArrayList gives putSerializable a Serializable type, which the
                // List interface is not. The extra's key must match whatever reads this result.
                val arrayList = ArrayList(attachments)

                extras.putSerializable(
                        "prinefen-selected-attachments",
                        arrayList
                )
                resultIntent.putExtras(extras)
            }
            else -> {
                resultCode = Activity.RESULT_CANCELED
                resultIntent = Intent()
            }
        }

        return Pair(resultCode, resultIntent)
    }
}
