/*
 * Drives cash-account creation for the view: it checks the name, finds or creates a cash
 * institution for the user, then creates the account under that institution through the
 * repositories' callbacks. Every outcome from either repository is funneled into one of three
 * handlers, which map it to a Saved or Error view state. Each state then goes through a single
 * gate that delivers it only while the view is active. Loading is pushed before any check, so
 * every call first puts the view into loading and relies on a later Saved or Error state to
 * follow.
 */
package com.prinefen.app.ui.cashAccountCreation

import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.InstitutionRepository
import com.prinefen.app.data.source.api.AccountDataSource
import com.prinefen.app.data.source.api.InstitutionDataSource
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Institution

import timber.log.Timber

/**
 * Repositories default to fresh instances; accountRepository is internal, so code in the same
 * module can reach it.
 */
class CashAccountCreationPresenter(
        private val view: CashAccountCreation.View,
        internal val accountRepository: AccountRepository = AccountRepository(),
        private val institutionRepository: InstitutionRepository = InstitutionRepository()
) : CashAccountCreation.Presenter {

    override fun createAccount(viewModel: CashAccountCreation.ViewModel, userId: Int) {
        updateView(CashAccountCreation.ViewState.Loading())
        val accountName = viewModel.accountName
        // Only a null name is rejected here; the local copy lets the compiler treat the name as
        // non-null inside the callback below.
        if (accountName == null) {
            updateView(CashAccountCreation.ViewState.Error("Please enter a name for the cash account"))

        } else {
            institutionRepository.getUsersCashInstitutions(
                    userId,
                    object : InstitutionDataSource.FetchInstitutionsCallback {
                        override fun onInstitutionsLoaded(institutions: List<Institution>) {
                            // A user may already own cash institutions; in that case the first one
                            // returned is reused rather than creating another.
                            if (institutions.isNotEmpty()) {
                                val institution = institutions.first()
                                accountRepository.createCashAccount(
                                        userId,
                                        institution.id,
                                        accountName,
                                        viewModel.openingBalance,
                                        viewModel.currencyCode,
                                        object : AccountDataSource.SaveAccountCallback {
                                            override fun onAccountSaved(account: Account) =
                                                    handleSavedState(account)

                                            override fun onServerError(t: Throwable) =
                                                    handleServerError(t)

                                            override fun onDataNotAvailable(message: String?) =
                                                    handleOnDataNotAvailable(message)
                                        }
                                )
                            } else {
                                // With no institution found, a cash institution is created in the
                                // chosen currency, and the account is created only after that save
                                // succeeds, inside its callback.
                                institutionRepository.createCashInstitution(
                                        userId,
                                        viewModel.currencyCode,
                                        object : InstitutionDataSource.SaveInstitutionCallback {
                                            // Name, opening balance and currency are read from the
                                            // view model when this callback fires, not when the
                                            // institution save was started.
                                            override fun onInstitutionSaved(institution: Institution) =
                                                    accountRepository.createCashAccount(
                                                            userId,
                                                            institution.id,
                                                            viewModel.accountName!!,
                                                            viewModel.openingBalance,
                                                            viewModel.currencyCode,
                                                            object : AccountDataSource.SaveAccountCallback {
                                                                override fun onAccountSaved(account: Account) =
                                                                        handleSavedState(account)

                                                                override fun onServerError(t: Throwable) =
                                                                        handleServerError(t)

                                                                override fun onDataNotAvailable(
                                                                        message: String?
                                                                ) = handleOnDataNotAvailable(message)

                                                            }
                                                    )

                                            override fun onServerError(e: Throwable) =
                                                    handleServerError(e)

                                            override fun onDataNotAvailable(message: String?) =
                                                    handleOnDataNotAvailable(message)
                                        }
                                )
                            }
                        }

                        override fun onServerError(e: Throwable) = handleServerError(e)

                        override fun onDataNotAvailable(message: String?) =
                                handleOnDataNotAvailable(message)
                    }
            )
        }
    }

    internal fun handleSavedState(account: Account) =
            updateView(CashAccountCreation.ViewState.Saved(account))

    /**
     * A null throwable, or one without a localized message, falls back to the generic text.
     */
    internal fun handleServerError(e: Throwable?) =
            updateView(
                    CashAccountCreation.ViewState.Error(
                            e?.localizedMessage ?: "Ummm something went wrong"
                    )
            )

    internal fun handleOnDataNotAvailable(message: String?) =
            updateView(CashAccountCreation.ViewState.Error(message ?: "An error occurred"))


    /**
     * Single gate for every state: when the view reports inactive, the state is logged and
     * discarded rather than stored, so nothing replays it later.
     */
    private fun updateView(state: CashAccountCreation.ViewState) {
        Timber.i("Updating View with new state")
        if (view.isActive) view.viewState = state else Timber.d("View not attached")
    }

    override fun updateCurrencyType(
            currencyCode: String,
            viewModel: CashAccountCreation.ViewModel

    ) {
        // Sets the formatter only on the given view model; the fragment's own setCurrencyType also
        // updates the amount field's focus listener.
        viewModel.currencyType = CurrencyService.getFormatter(currencyCode)
    }
}
