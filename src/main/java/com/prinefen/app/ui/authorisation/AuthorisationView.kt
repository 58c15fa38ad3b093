/*
 * Callbacks through which AuthorisationPresenter reports the launch outcome to its screen.
 */
package com.prinefen.app.ui.authorisation

import com.prinefen.app.data.source.models.User

interface AuthorisationView {
	fun failedAuthorisation()
	fun successfullyLoaded(user: User)
	fun showFailedDevKeyOverrideDialog()
}
