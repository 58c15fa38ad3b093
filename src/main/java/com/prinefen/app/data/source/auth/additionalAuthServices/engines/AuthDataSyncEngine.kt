/*
 * Syncs every data feed for the signed-in user, and signals completion once the repository's sync
 * callback fires.
 */
package com.prinefen.app.data.source.auth.additionalAuthServices.engines

import com.prinefen.app.data.repository.DataFeedRepository
import com.prinefen.app.data.source.auth.additionalAuthServices.AuthServiceEngine
import com.prinefen.app.data.source.models.User

class AuthDataSyncEngine(override val user: User, private val dataFeedRepo: DataFeedRepository = DataFeedRepository()): AuthServiceEngine {
    override fun load(completion: () -> Unit) {
        // Any result the callback carries is ignored.
        dataFeedRepo.syncAllDataFeeds(user.id) { completion() }
    }
}
