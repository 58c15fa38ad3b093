/*
 * Syncs legacy bank feeds for the user only when the repository says a sync is due, and completes
 * either way.
 */
package com.prinefen.app.data.source.auth.additionalAuthServices.engines

import com.prinefen.app.data.repository.LegacyBankFeedRepository
import com.prinefen.app.data.source.auth.additionalAuthServices.AuthServiceEngine
import com.prinefen.app.data.source.models.User

class AuthLegacyBankSyncEngine(override val user: User, private val bankFeedRepo: LegacyBankFeedRepository = LegacyBankFeedRepository()): AuthServiceEngine {
    override fun load(completion: () -> Unit) {

        // Completion must still run when no sync is due, or the driver never counts this engine as
        // finished.
        if (!bankFeedRepo.shouldTriggerSync()) {
            completion()
            return
        }

        bankFeedRepo.syncAllLegacyBankFeeds(user.id) {
            completion()
        }
    }
}
