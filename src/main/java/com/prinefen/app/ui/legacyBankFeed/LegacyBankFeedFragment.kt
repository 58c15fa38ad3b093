/*
 * Shows a user's bank feed sync statuses in a pull-to-refresh list, working with a
 * LegacyBankFeedPresenter through the LegacyBankFeedContract view interface. newInstance stores
 * the user and a queued flag in the arguments, and onCreate reads them back. The lazy presenter is
 * built from user, so it may only be touched after onCreate. onActivityCreated wires the list, the
 * refresh gesture and optional polling, and onResume fetches data each time the fragment resumes.
 * Each assignment to viewState calls render, which resets the spinner and panels before showing
 * the given state, and warning taps in list rows open a dialog.
 */
package com.prinefen.app.ui.legacyBankFeed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.LegacyBankFeedAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.views.custom_components.EmptyView
import com.prinefen.app.views.custom_components.ErrorView

import java.util.TreeMap

class LegacyBankFeedFragment : BaseFragment(), LegacyBankFeedContract.View {

    companion object {
        private const val ARG_USER = "prinefen-user"
        private const val ARG_START_IN_QUEUED_STATE = "prinefen-start-in-queued-state"
        /**
         * Packs both values into the arguments bundle rather than constructor parameters, so the
         * framework can restore them when it recreates the fragment.
         */
        fun newInstance(user: User, startInQueuedState: Boolean): LegacyBankFeedFragment {
            val fragment = LegacyBankFeedFragment()
            val args = Bundle()
            args.putParcelable(ARG_USER, user)
            args.putBoolean(ARG_START_IN_QUEUED_STATE, startInQueuedState)
            fragment.arguments = args
            return fragment
        }
    }

    private var isActive: Boolean = false
    /**
     * Answers from isAdded, so the result tracks whether the fragment is attached to its activity.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    override fun setActive(isActive: Boolean) { this.isActive = isActive }
    private lateinit var user: User
    /**
     * Built on first access, which happens in onActivityCreated or onResume, both after onCreate
     * has set the lateinit user; touching it earlier throws UninitializedPropertyAccessException.
     */
    private val presenter: LegacyBankFeedPresenter by lazy {
        LegacyBankFeedPresenter(
                view = this,
                user = user
        )
    }

    /**
     * The initial Loading value goes straight to the backing field without passing through the
     * setter, so it is never rendered by itself.
     */
    override var viewState: LegacyBankFeedContract.ViewState = LegacyBankFeedContract.ViewState.Loading()
        set(value) {
            field = value
            // render calls requireView, so assigning a state while no view exists throws
            // IllegalStateException.
            render(value)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, user stays uninitialized and startInQueuedState keeps its default of
        // false.
        arguments?.let {
            this.user = it.getParcelable(ARG_USER)!!
            this.startInQueuedState = it.getBoolean(ARG_START_IN_QUEUED_STATE)
        }
        setHasOptionsMenu(true)
    }

    /**
     * Yields null when container is null, leaving the fragment without a view for the later
     * requireView calls.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = container?.inflate(R.layout.fragment_legacy_bank_feed)

    /**
     * The listener forwards a row's warning tap, with its optional learn-more link, to
     * showWarningDialog.
     */
    private val adapter: LegacyBankFeedAdapter by lazy {
        LegacyBankFeedAdapter(
                object : LegacyBankFeedContract.OnWarningClickListener {
                    override fun displayMessage(title: String, message: String, learnMoreURL: String?) {
                        showWarningDialog(title, message, learnMoreURL)
                    }
                })
    }

    private var startInQueuedState = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.legacyBankFeedList)
        with(recyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            clearOnScrollListeners()
            addItemDecoration(DividerDecoration(context))
            adapter = this@LegacyBankFeedFragment.adapter
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            presenter.fetchData(true)
        }
        // Polling starts only when the fragment was created in the queued state.
        if (startInQueuedState) {
            presenter.startPolling()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.fetchData(true)
    }

    private fun render(viewState: LegacyBankFeedContract.ViewState) {
        // Every indicator is reset first so only the branch below decides what shows; a Data
        // state, for example, ends with the spinner off and both panels hidden.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        requireView().findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
        requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE

        when (viewState) {
            is LegacyBankFeedContract.ViewState.Empty -> {
                requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
                // An empty TreeMap clears any rows left from an earlier state.
                adapter.updateItems(TreeMap())
            }
            is LegacyBankFeedContract.ViewState.Loading -> {
                // Loading leaves the current rows in place and only turns the spinner on.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
            }
            is LegacyBankFeedContract.ViewState.Data -> {
                // Orders entries by the keys' natural ordering before the adapter receives them.
                val sortedModels = viewState.viewModel.models.toSortedMap()
                adapter.updateItems(sortedModels)
            }
            is LegacyBankFeedContract.ViewState.Error -> {
                requireView().findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
                requireView().findViewById<ErrorView>(R.id.errorView).descriptionTextView.text = viewState.errorMessage
                adapter.updateItems(TreeMap())
            }
        }
    }

    fun showWarningDialog(title: String, message: String, learnMoreURL: String?) {
        val alertBuilder = AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("OK") { dialogInterface, _ ->
                    dialogInterface?.dismiss()
                }
        // The Learn More button is added only when a URL exists; it opens the link through an
        // ACTION_VIEW intent.
        if (learnMoreURL != null) {
            alertBuilder.setPositiveButton("Learn More") { dialogInterface, _ ->
                dialogInterface?.dismiss()
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(learnMoreURL)
                        )
                )
            }
        }
        alertBuilder.create()
        alertBuilder.show()
    }

}
