/*
 * Declares the login screen's contract: the view supplies credentials and shows outcomes, and the
 * host opens the account for a user.
 */
package com.prinefen.app.ui.login

import com.prinefen.app.data.source.models.User
import com.prinefen.app.views.BaseView

class Login {
    interface View : BaseView {
        val username: String
        val password: String
        fun retrievedUser(user: User)
        fun showMFADialog()
        fun showFailedDevKeyOverrideDialog()
    }

    interface Listener {
        fun launchAccountForUser(user: User)
    }
}
