/*
 * Turns a feed's stored sync status into a display status and supplies that status's title,
 * description, sort rank, icon and color. The sealed class has one singleton object per state, and
 * get in the companion is the only place where the data-layer enum and the headless-sync flag
 * become one of them. Title and description branch on every object without an else, so a new state
 * will not compile until both handle it. Sort order, icon and color instead route all unlisted
 * states to an else branch.
 */
package com.prinefen.app.ui.legacyBankFeed

import android.content.Context

import androidx.core.content.ContextCompat

import com.prinefen.app.R
import com.prinefen.app.data.source.models.LegacyBankFeedItemSyncStatus

sealed class LegacyBankFeedItemDisplayStatus {

        object Syncing : LegacyBankFeedItemDisplayStatus()
        object Queued : LegacyBankFeedItemDisplayStatus()
        object AwaitingMFA: LegacyBankFeedItemDisplayStatus()
        object Synced: LegacyBankFeedItemDisplayStatus()
        object MobileNotSynced: LegacyBankFeedItemDisplayStatus()
        object NeedsReauth: LegacyBankFeedItemDisplayStatus()
        object ExpiredMFA: LegacyBankFeedItemDisplayStatus()
        object NoAccounts: LegacyBankFeedItemDisplayStatus()
        object Unlinked: LegacyBankFeedItemDisplayStatus()
        object Error: LegacyBankFeedItemDisplayStatus()

        fun getTitle(): String {
                return when (this) {
                        is Syncing -> "Syncing"
                        is Queued -> "Queued"
                        is AwaitingMFA -> "Awaiting MFA"
                        is Synced -> "Synced"
                        is MobileNotSynced -> "Can't sync on mobile"
                        is NeedsReauth -> "Re-authentication Required"
                        is ExpiredMFA -> "MFA Expired"
                        is NoAccounts -> "No accounts"
                        is Unlinked -> "Unlinked"
                        is Error -> "Error"
                }
        }

        /**
         * Unlinked and Error share one description, so only their titles tell them apart.
         */
        fun getDescription(): String {
                return when (this) {
                        is Syncing -> "Feeds currently syncing"
                        is Queued -> "Feeds queued for syncing"
                        is AwaitingMFA -> "Feeds awaiting MFA"
                        is Synced -> "Feeds successfully synced"
                        is MobileNotSynced -> "Feeds have previously been synced, but they cannot be synced on mobile due to MFA requirements. Tap the warning button for more information"
                        is NeedsReauth -> "The credential for this bank feed is no longer working. Please log into the web app to update this."
                        is ExpiredMFA -> "This feed requires MFA but isn't able to be triggered from mobile. Please log into the web app and provide MFA when requested."
                        is NoAccounts -> "The feed was synced, but there are no accounts to connect. You can connect accounts via our web app."
                        is Unlinked, is Error-> "An error occurred while syncing this feed. Please log into the web app for more information."
                }
        }

        /**
         * Lower numbers sort first: Syncing 0, Queued and AwaitingMFA 1, then NeedsReauth,
         * ExpiredMFA, NoAccounts, Unlinked and Error all 2 via else, then MobileNotSynced 3 and
         * Synced 4. Problem feeds therefore come ahead of synced ones.
         */
        fun getDefaultSortOrder(): Int {
                return when (this) {
                        is Syncing -> 0
                        is Queued, is AwaitingMFA -> 1
                        is MobileNotSynced -> 3
                        is Synced -> 4
                        else -> 2

                }
        }


        /**
         * MobileNotSynced shares the synced icon and differs from Synced only by color; the five
         * problem states fall through to the error icon.
         */
        fun getIcon(): Int {
                return when (this) {
                        is Syncing -> R.drawable.ic_feed_syncing
                        is Queued, is AwaitingMFA -> R.drawable.ic_feed_queued
                        is Synced, is MobileNotSynced -> R.drawable.ic_feed_synced
                        else -> R.drawable.ic_feed_error
                }
        }


        /**
         * Resolves the color resource through ContextCompat, so a Context is required; the else
         * branch gives red to NeedsReauth, ExpiredMFA, NoAccounts, Unlinked and Error.
         */
        fun color(context: Context): Int {
                return when (this) {
                        is Syncing -> ContextCompat.getColor(context, R.color.tintFaded)
                        is Queued, is AwaitingMFA -> ContextCompat.getColor(context, R.color.blueBright)
                        is Synced -> ContextCompat.getColor(context, R.color.teal)
                        is MobileNotSynced -> ContextCompat.getColor(context, R.color.orange)
                        else -> ContextCompat.getColor(context, R.color.red)
                }
        }

        companion object {
                /**
                 * Only SYNCED looks at hasHeadlessSyncError: SYNCED with true gives
                 * MobileNotSynced, SYNCED with false gives Synced, and every other status maps
                 * one-to-one whatever the flag says.
                 */
                fun get(status: LegacyBankFeedItemSyncStatus, hasHeadlessSyncError: Boolean): LegacyBankFeedItemDisplayStatus {
                        return when (status) {
                                LegacyBankFeedItemSyncStatus.SYNCING -> Syncing
                                LegacyBankFeedItemSyncStatus.QUEUED -> Queued
                                LegacyBankFeedItemSyncStatus.AWAITING_MFA -> AwaitingMFA
                                LegacyBankFeedItemSyncStatus.SYNCED -> {
                                        if (hasHeadlessSyncError) MobileNotSynced
                                        else Synced
                                }
                                LegacyBankFeedItemSyncStatus.NEEDS_REAUTH -> NeedsReauth
                                LegacyBankFeedItemSyncStatus.EXPIRED_MFA -> ExpiredMFA
                                LegacyBankFeedItemSyncStatus.UNLINKED -> Unlinked
                                LegacyBankFeedItemSyncStatus.NO_ACCOUNTS -> NoAccounts
                                LegacyBankFeedItemSyncStatus.ERROR -> Error
                        }
                }
        }
}
