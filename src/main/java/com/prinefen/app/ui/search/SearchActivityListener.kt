package com.prinefen.app.ui.search

/**
 * Lets the search fragment ask its host activity to close the screen.
 */
interface SearchActivityListener {

    fun popBack()
}
