/*
 * Declares the institution contract: listing a user's institutions or only the cash ones, and
 * creating either kind. Results are delivered to FetchInstitutionsCallback or
 * SaveInstitutionCallback through a success, server-error or no-data method.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.models.Institution

interface InstitutionDataSource {

    interface FetchInstitutionsCallback {
        fun onInstitutionsLoaded(institutions: List<Institution>)

        fun onServerError(e: Throwable)

        fun onDataNotAvailable(message: String?)
    }

    interface SaveInstitutionCallback {
        fun onInstitutionSaved(institution: Institution)

        fun onServerError(t: Throwable)

        fun onDataNotAvailable(message: String?)
    }

    fun getUsersInstitutions(userId: Int, callback: FetchInstitutionsCallback)

    fun getUsersCashInstitutions(userId: Int, callback: FetchInstitutionsCallback)

    fun createInstitution(userId: Int, title: String, currency: String, callback: SaveInstitutionCallback)

    /**
     * Unlike createInstitution, takes no title.
     */
    fun createCashInstitution(userId: Int, currency: String, callback: SaveInstitutionCallback)

}
