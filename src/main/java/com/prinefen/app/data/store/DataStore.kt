/*
 * Contract shared by the app's stores: each one can be emptied through clear().
 */
package com.prinefen.app.data.store

interface DataStore {
    fun clear()
}
