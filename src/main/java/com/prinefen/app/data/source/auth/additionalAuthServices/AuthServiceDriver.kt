package com.prinefen.app.data.source.auth.additionalAuthServices

import com.prinefen.app.data.source.auth.additionalAuthServices.engines.AuthAccountsEngine
import com.prinefen.app.data.source.auth.additionalAuthServices.engines.AuthAppVersioningEngine
import com.prinefen.app.data.source.auth.additionalAuthServices.engines.AuthCategoriesEngine
import com.prinefen.app.data.source.auth.additionalAuthServices.engines.AuthCurrencyEngine
import com.prinefen.app.data.source.auth.additionalAuthServices.engines.AuthDataSyncEngine
import com.prinefen.app.data.source.auth.additionalAuthServices.engines.AuthErrorLoggingEngine
import com.prinefen.app.data.source.auth.additionalAuthServices.engines.AuthLegacyBankSyncEngine
import com.prinefen.app.data.source.models.User

class AuthServiceDriver(val user: User) {
    /**
     * Each engine's load is started in list order, and the driver never waits for one engine's
     * completion before starting the next.
     */
    val engines: List<AuthServiceEngine> = arrayListOf(
        // Refresh currencies.
        AuthCurrencyEngine(user),

        // Prefetch the user's accounts so current account balances are available.
        AuthAccountsEngine(user),

        // Prefetch categories so they are available when showing categories.
        AuthCategoriesEngine(user),

        // Run app versioning.
        AuthAppVersioningEngine(user),

        // Sync legacy bank feeds. This is for users who have not been migrated
        // to the new connector based data feeds yet. It only runs when a sync is due.
        AuthLegacyBankSyncEngine(user),

        // Sync data feeds.
        AuthDataSyncEngine(user),

        // Start logging exceptions to Raygun.
        AuthErrorLoggingEngine(user)
    )

    fun loadData(completion: () -> Unit) {
        // With no engines nothing would report back, so completion is called here or it would
        // never fire.
        if (engines.isEmpty()) {
            completion()
            return
        }

        // For example, with seven engines, completion fires on the seventh callback.
        val startingEngineSize = engines.size
        var enginesCompleted = 0

        // Completion is called once every engine has reported back.
        engines.forEach {
            // Each engine must call back once, or the count never reaches the total.
            it.load {
                enginesCompleted += 1
                if (enginesCompleted >= startingEngineSize) {
                    completion()
                }
            }
        }
    }
}
