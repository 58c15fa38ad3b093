package com.prinefen.app.data.source.auth.additionalAuthServices

import com.prinefen.app.data.source.models.User

/**
 * Each data *engine* represents a way to load / fetch / prefetch data when the user logs in.
 *
 * Each engine type is responsible for loading X amount of data and then calling the completion block.
 */
interface AuthServiceEngine {
    val user: User
    /**
     * Must call completion on every outcome, failures included, or the driver never finishes.
     */
    fun load(completion: () -> Unit)
}
