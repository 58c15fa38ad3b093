/*
 * Records the app version the user last signed in with, then completes at once.
 */
package com.prinefen.app.data.source.auth.additionalAuthServices.engines

import com.prinefen.app.data.repository.SystemRepository
import com.prinefen.app.data.source.auth.additionalAuthServices.AuthServiceEngine
import com.prinefen.app.data.source.models.User

class AuthAppVersioningEngine(override val user: User, private val systemRepo: SystemRepository = SystemRepository()): AuthServiceEngine {
    override fun load(completion: () -> Unit) {
        systemRepo.updateLastSignedInAppVersion()
        // Completion runs synchronously, so this engine is done before load returns.
        completion()
    }
}
