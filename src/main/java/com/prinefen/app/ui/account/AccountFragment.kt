/*
 * Shows a user's accounts in a swipe-to-refresh list and switches between loading, data, editing,
 * empty and error layouts by assigning viewState. Data comes from an AccountPresenter built lazily
 * from the user in the fragment arguments, with this fragment as its view. Taps and all-accounts
 * requests go to the host activity's listener. An edit menu item toggles between normal and
 * editing modes; while editing, rows can be dragged. The latest dragged order is kept in
 * accountViewModelsToReorder and sent to the presenter when editing ends, before the list is
 * fetched again.
 */
package com.prinefen.app.ui.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prinefen.app.R
import com.prinefen.app.adapters.AccountAdaptor
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.ItemTouchHelperAdapter
import com.prinefen.app.adapters.OnStartDragListener
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.ui.dashboard.viewModels.AccountEditingViewModel
import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel
import com.prinefen.app.ui.dashboardEdit.ItemTouchHelperCallback
import com.prinefen.app.views.ViewBinder
import com.prinefen.app.views.custom_components.EmptyView
import com.prinefen.app.views.custom_components.ErrorView
import timber.log.Timber

/**
 * Fragment to display a list of the user's accounts
 */
class AccountFragment : BaseFragment(), AccountView, OnStartDragListener {

    companion object {

        /**
         * Puts the user in the arguments under ARG_USER, which onCreate reads back with a non-null
         * assertion.
         */
        fun newInstance(user: User) = (AccountFragment()).apply {
            arguments = Bundle().apply {
                putParcelable(ARG_USER, user)
            }
        }

        private const val ARG_ACCOUNTS = "user-accounts"
        private const val ARG_USER = "prinefen-user"
    }

    /**
     * Lazy, so it reads mUser on first use; nothing may touch presenter before onCreate has set
     * mUser from the arguments.
     */
    private val presenter: AccountPresenter by lazy {
        AccountPresenter(mUser, this)
    }
    private lateinit var mUser: User
    private val adapter: AccountAdaptor by lazy {
        AccountAdaptor(object : AccountAdaptor.OnItemClickListener {
            override fun invoke(position: Int, account: AccountViewModel) {
                // The same click opens the account for editing while the state is Editing and
                // selects it otherwise; after onDetach the listener is null and the click is
                // dropped.
                if (viewState is AccountViewState.Editing) mListener?.onAccountEditing(account)
                else mListener?.onAccountSelected(account)
            }

            override fun allAccounts(onlyNew: Boolean) {
                mListener?.allAccountsSelected(onlyNew)
            }

        }, object : AccountAdaptor.OnItemReorderedListener {
            override fun accountsReordered(accounts: List<AccountEditingViewModel>) {
                // Only the latest order is kept: each drag replaces it, and
                // reorderAccountsIfRequired sends it and then clears it.
                this@AccountFragment.accountViewModelsToReorder = accounts
            }
        }, this)
    }
    var accountViewModelsToReorder: List<AccountEditingViewModel>? = null
    private var touchHelper: ItemTouchHelper? = null

    /**
     * The block receives the new state as it and sets which of the list, empty and error views
     * shows; only Data and Editing show the edit item and refresh the adapter.
     */
    override var viewState: AccountViewState by ViewBinder {
        Timber.d("CHANGE STATE: $viewState")
        when (it) {
            is AccountViewState.Data -> {
                accountList.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                errorView.visibility = View.GONE
                refreshLayout.isRefreshing = false
                editMenuButton?.isVisible = true

                adapter.refresh(it.viewModel.accounts)
            }

            is AccountViewState.Editing -> {
                accountList.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                errorView.visibility = View.GONE
                refreshLayout.isRefreshing = false
                editMenuButton?.isVisible = true

                adapter.refresh(it.viewModel.accounts)
            }

            is AccountViewState.Empty -> {
                accountList.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                refreshLayout.isRefreshing = false
                editMenuButton?.isVisible = false
            }

            is AccountViewState.Error -> {
                accountList.visibility = View.GONE
                emptyView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                refreshLayout.isRefreshing = false
                editMenuButton?.isVisible = false

                errorView.descriptionTextView.text = it.errorMessage
                // Retry starts a fetch and shows the Loading layout until a later state is
                // assigned.
                errorView.actionButton.setOnClickListener {
                    presenter.fetchAccounts()
                    viewState = AccountViewState.Loading()
                }
            }

            is AccountViewState.Loading -> {
                // Loading keeps the list visible and leaves the refresh spinner untouched, so a
                // pull-to-refresh keeps spinning until another state sets isRefreshing to false.
                accountList.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                errorView.visibility = View.GONE

                editMenuButton?.isVisible = false
            }
        }
    }

    /**
     * Each of these getters looks the view up again through requireView, so reading one before
     * onCreateView or after the view is destroyed throws.
     */
    private val accountList: RecyclerView
        get() = requireView().findViewById(R.id.accountList)

    private val refreshLayout: SwipeRefreshLayout
        get() = requireView().findViewById(R.id.refreshLayout)

    private val emptyView: EmptyView
        get() = requireView().findViewById(R.id.emptyView)

    private val errorView: ErrorView
        get() = requireView().findViewById(R.id.errorView)

    private var isActive: Boolean = false
    var mListener: AccountContract.AccountListListener? = null
    private var editMenuButton: MenuItem? = null

    override fun setActive(isActive: Boolean) {
        this.isActive = isActive
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate")
        arguments?.let {
            mUser = it.getParcelable(ARG_USER)!!
        }

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("onCreateView")
        return container?.inflate(R.layout.fragment_account_list)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Timber.d("onActivityCreated")

        refreshLayout.setOnRefreshListener {
            presenter.fetchAccounts()
        }

        accountList.apply {
            setHasFixedSize(true)

            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            val dividerDecoration = DividerDecoration(context)
            addItemDecoration(dividerDecoration)
            adapter = this@AccountFragment.adapter

            // Inside apply, adapter names the RecyclerView's adapter just assigned, so the cast
            // hands this fragment's AccountAdaptor to the touch callback; the cast fails if it
            // does not implement ItemTouchHelperAdapter.
            val callback = ItemTouchHelperCallback((adapter as ItemTouchHelperAdapter))

            // Kept in a field so onStartDrag can start drags for a given row.
            touchHelper = ItemTouchHelper(callback)

            touchHelper!!.attachToRecyclerView(this)
        }

        viewState = AccountViewState.Loading()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.edit_menu, menu)

        editMenuButton = menu.findItem(R.id.edit)
        // From Data this enters editing, and from any other state it leaves editing; because the
        // item is hidden outside Data and Editing, the other state is in practice Editing.
        editMenuButton!!.setOnMenuItemClickListener {
            if (viewState is AccountViewState.Data) {
                setEditingState()
            } else {
                setNormalDataState()
            }
            true
        }

        // Shown only in a Data or Editing state; the accounts may have arrived before the menu.
        editMenuButton?.isVisible = viewState is AccountViewState.Data || viewState is AccountViewState.Editing

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement AccountListListener, or attaching fails at once with an
        // exception.
        if (context is AccountContract.AccountListListener) {
            mListener = context

        } else {
            throw RuntimeException(context.toString() + " must implement AccountListListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onResume() {
        super.onResume()

        // check we're not in the middle of reordering
        if (viewState is AccountViewState.Editing) {
            // Uses the same true flag as setEditingState and leaves any pending order unsent.
            presenter.fetchAccounts(true)
        } else {
            presenter.fetchAccounts()
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper?.startDrag(viewHolder)
    }

    // region Private methods

    private fun setEditingState() {
        // Only the title changes here; viewState itself is not assigned by this method.
        editMenuButton?.title = "DONE"
        presenter.fetchAccounts(true)
    }

    private fun setNormalDataState() {
        editMenuButton?.title = "EDIT"
        // Any dragged order is saved first, and the refetch with false starts only inside the
        // update's completion.
        reorderAccountsIfRequired {
            presenter.fetchAccounts(false)
        }
    }

    /**
     * With a pending order, completion runs inside the update's callback and the pending list is
     * cleared after it; with none, completion runs at once. For example, dragging rows and then
     * tapping DONE sends the dragged list, fetches with false, then sets the field to null.
     */
    fun reorderAccountsIfRequired(completion: () -> Unit) {
        accountViewModelsToReorder?.let {
            presenter.updateAccountOrder(it) {
                completion()
                accountViewModelsToReorder = null
            }
        } ?: completion()
    }

    // endregion
}
