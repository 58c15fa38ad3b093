/*
 * Shows the user's budgets in a list with favorite toggles and lets the presenter load and save
 * them. Each onResume asks the presenter to fetch. The presenter's callback assigns viewState,
 * whose setter renders Data by handing the view models to the adapter. In onPause, once data has
 * loaded, the adapter's current view models go back to the presenter to be stored. The user comes
 * in through the fragment arguments and must be set before the presenter is first used.
 */
package com.prinefen.app.ui.budgetFavorite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.BudgetFavoriteAdapter
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment

class BudgetFavoriteFragment : BaseFragment(), BudgetFavorite.View {

    private lateinit var user: User

    /**
     * Built on first access with the user, so it must not be touched before onCreate has read the
     * arguments.
     */
    private val presenter: BudgetFavoritePresenter by lazy { BudgetFavoritePresenter(this, user) }

    /**
     * The presenter reads this before pushing any state, so results that arrive after the fragment
     * is detached are dropped.
     */
    override var isActive: Boolean
        get() = isAdded
        set(value) { active = value }

    private val adapter by lazy { BudgetFavoriteAdapter() }

    /**
     * Every assignment re-renders, even one that repeats the current state.
     */
    override var viewState: BudgetFavorite.ViewState = BudgetFavorite.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    private var active: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { user = it.getParcelable(ARG_USER)!! }

        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val view = requireView()

        view.findViewById<RecyclerView>(R.id.budgetList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            clearOnScrollListeners()
            addItemDecoration(DividerDecoration(context))
            adapter = this@BudgetFavoriteFragment.adapter
        }

        // Resets to Loading each time the view is rebuilt; the list keeps its contents until the
        // fetch started in onResume assigns Data.
        viewState = BudgetFavorite.ViewState.Loading()
    }

    override fun onResume() {
        super.onResume()

        presenter.fetchData()
    }

    override fun onPause() {
        super.onPause()

        // Favorites are persisted when leaving the screen from the toggles the adapter holds,
        // once budgets have loaded; there is no separate save action.
        if (viewState is BudgetFavorite.ViewState.Data) {
            saveFavorites()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Yields null, and so no view, when no container is passed.
        return container?.inflate(R.layout.fragment_budget_favorite)
    }

    private fun render(viewState: BudgetFavorite.ViewState) {
        when (viewState) {
            is BudgetFavorite.ViewState.Data -> {
                adapter.refreshBudgets(viewState.viewModels)
            }
            is BudgetFavorite.ViewState.Empty -> {
            }
            is BudgetFavorite.ViewState.Error -> {
            }
            is BudgetFavorite.ViewState.Loading -> {
            }
        }
    }

    private fun saveFavorites() {
        val viewModels = adapter.getCurrentViewModels()

        presenter.saveFavorites(viewModels)
    }

    companion object {
        private const val ARG_USER = "prinefen-user"

        fun newInstance(
            user: User
        ) = BudgetFavoriteFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_USER, user)
            }
        }
    }
}
