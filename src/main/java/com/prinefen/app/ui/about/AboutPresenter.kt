/*
 * Synchronously wraps the repository's full version string in an AboutViewModel and passes it as
 * Data, but only while the view reports itself active.
 */
package com.prinefen.app.ui.about

import com.prinefen.app.data.repository.SystemRepository

class AboutPresenter(
    private val view: About.View,
    private val systemRepo: SystemRepository = SystemRepository()
) : About.Presenter {

    override fun fetchData() {
        val versionString = systemRepo.currentAppVersionFullString()
        val viewModel = AboutViewModel(versionString)
        updateView(About.ViewState.Data(viewModel))
    }

    private fun updateView(viewState: About.ViewState) {
        if (view.isActive) {
            view.viewState = viewState
        }
    }

}
