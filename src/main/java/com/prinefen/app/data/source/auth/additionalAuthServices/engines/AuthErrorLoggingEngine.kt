/*
 * Attaches the signed-in user to the error logging service, then completes straight away.
 */
package com.prinefen.app.data.source.auth.additionalAuthServices.engines

import com.prinefen.app.data.source.auth.additionalAuthServices.AuthServiceEngine
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.RaygunService

class AuthErrorLoggingEngine(override val user: User): AuthServiceEngine {
    override fun load(completion: () -> Unit) {
        RaygunService.setUser(user)
        // Nothing is awaited, so completion is synchronous.
        completion()
    }
}
