/*
 * Turns a raw DataFeedItemSyncStatus into one of seven display statuses and gives each a header
 * title, a description, a sort rank, an icon and a tint. get does the mapping once, and the
 * properties then branch on the chosen object.
 */
package com.prinefen.app.ui.dataFeed

import android.content.Context
import androidx.core.content.ContextCompat
import com.prinefen.app.R
import com.prinefen.app.data.source.models.DataFeedItemSyncStatus

sealed class DataFeedItemDisplayStatus {
    object Syncing: DataFeedItemDisplayStatus()
    object Synced: DataFeedItemDisplayStatus()
    object AuthorisationFailed: DataFeedItemDisplayStatus()
    object UserInteractionAuthorisationFailed: DataFeedItemDisplayStatus()
    object AwaitingUserInteraction: DataFeedItemDisplayStatus()
    object Unauthorised: DataFeedItemDisplayStatus()
    object Error: DataFeedItemDisplayStatus()

    companion object {
        /**
         * Membership in allSyncs() is checked first, so any status in that set maps to Syncing
         * before the equality checks run; a status matching none of the branches falls through to
         * Error.
         */
        fun get(status: DataFeedItemSyncStatus): DataFeedItemDisplayStatus {
            return when {
                DataFeedItemSyncStatus.allSyncs().contains(status) -> DataFeedItemDisplayStatus.Syncing
                status == DataFeedItemSyncStatus.AUTHORISATION_FAILED -> DataFeedItemDisplayStatus.AuthorisationFailed
                status == DataFeedItemSyncStatus.USER_INTERACTION_AUTHORISATION_FAILED -> DataFeedItemDisplayStatus.UserInteractionAuthorisationFailed
                status == DataFeedItemSyncStatus.AWAITING_USER_INTERACTION -> DataFeedItemDisplayStatus.AwaitingUserInteraction
                status == DataFeedItemSyncStatus.UNAUTHORISED -> DataFeedItemDisplayStatus.Unauthorised
                status == DataFeedItemSyncStatus.SYNCED -> DataFeedItemDisplayStatus.Synced
                else -> DataFeedItemDisplayStatus.Error
            }
        }
    }

    /**
     * title, description and defaultSortOrder cover every subtype with no else branch, so adding a
     * subtype stops them compiling until it is handled there, whereas icon and color quietly use
     * their fallbacks.
     */
    val title: String
        get() {
            return when(this) {
                Syncing -> "Syncing"
                UserInteractionAuthorisationFailed -> "MFA Authorization Failed"
                AuthorisationFailed -> "Authorization Failed"
                AwaitingUserInteraction -> "Awaiting User Interaction"
                Synced -> "Synced"
                Unauthorised -> "Unauthorized"
                Error -> "Error"
            }
        }

    val description: String
        get() {
            return when(this) {
                Syncing -> "Connections now syncing"
                UserInteractionAuthorisationFailed -> "An error occurred while authorizing these connections. Tap the links below to try again."
                AuthorisationFailed -> "Tap the links below to attempt authorization again."
                AwaitingUserInteraction -> "Tap the links below to go to the web app and enter the required information."
                Synced -> "Connections finished syncing"
                Unauthorised -> "Tap the links below to go to the web app and enter the required information."
                Error -> "An error occurred while syncing these connections. Please log into the web app for more information."
            }
        }

    /**
     * Lower numbers sort first in DataFeedHeaderViewModel.compareTo: an AwaitingUserInteraction
     * header (0) comes before Syncing (1), and Unauthorised (6) comes last.
     */
    val defaultSortOrder: Int
        get() {
            return when(this) {
                AwaitingUserInteraction -> 0
                Syncing -> 1
                UserInteractionAuthorisationFailed -> 2
                AuthorisationFailed -> 3
                Error -> 4
                Synced -> 5
                Unauthorised -> 6
            }
        }

    /**
     * Only Syncing, AwaitingUserInteraction and Synced get their own drawable; the other four
     * statuses share the error icon.
     */
    val icon: Int
        get() {
            return when(this) {
                Syncing -> R.drawable.ic_feed_syncing
                AwaitingUserInteraction -> R.drawable.ic_feed_queued
                Synced -> R.drawable.ic_feed_synced
                else -> R.drawable.ic_feed_error
            }
        }

    /**
     * Resolves a color resource against the given context: Unauthorised and
     * AwaitingUserInteraction share blueBright, while AuthorisationFailed,
     * UserInteractionAuthorisationFailed and Error fall through to red.
     */
    fun color(context: Context): Int {
        return when(this) {
            Syncing -> ContextCompat.getColor(context, R.color.tintFaded)
            Unauthorised -> ContextCompat.getColor(context, R.color.blueBright)
            AwaitingUserInteraction -> ContextCompat.getColor(context, R.color.blueBright)
            Synced -> ContextCompat.getColor(context, R.color.teal)
            else -> ContextCompat.getColor(context, R.color.red)
        }
    }
}
