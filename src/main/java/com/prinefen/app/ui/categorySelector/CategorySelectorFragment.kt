/*
 * Shows the user's categories as a filterable list, with a search field in the options menu, and
 * offers to create a category when the list shows nothing. onCreate reads the user from the
 * arguments and builds the presenter. onActivityCreated sets up the list, adapter and create
 * button and asks the presenter for categories. The presenter answers through the
 * CategorySelectorView methods, and the adapter reports whether the list is empty, which switches
 * between the list and the create box. The host context must implement CategorySelectorListener,
 * which receives selections, created categories and cancellation.
 */
package com.prinefen.app.ui.categorySelector

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinefen.app.R
import com.prinefen.app.adapters.CategoryNodeAdapterListener
import com.prinefen.app.adapters.CategorySelectorNode
import com.prinefen.app.adapters.CategorySelectorNodeAdapter
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Utils
import com.prinefen.app.views.custom_components.setIsLoading
import kotlinx.android.synthetic.main.fragment_category_selector.*
import timber.log.Timber

class CategorySelectorFragment : Fragment(), CategorySelectorView {
    /**
     * Set in onAttach to the host context and cleared in onDetach; every call goes through ?. so
     * events arriving after detach are dropped.
     */
    var mListener: CategorySelectorListener? = null

    private var isActive = false
    override fun setActive(active: Boolean) {
        isActive = active
    }

    /**
     * The presenter checks this before passing fetch results or fetch errors to the view, so those
     * callbacks are ignored once the fragment is no longer added.
     */
    override fun isActive(): Boolean {
        return this.isAdded
    }

    /**
     * Both are set only from the arguments bundle, so the fragment must be built with newInstance;
     * onActivityCreated uses mPresenter and would throw on an unset lateinit otherwise.
     */
    private lateinit var mUser: User
    private lateinit var mPresenter: CategorySelectorPresenter

    /**
     * Assigned in onCreateOptionsMenu and null before that; the create button, the empty state and
     * the label text all check it and do nothing or fall back while it is null.
     */
    private var searchView: SearchView? = null

    companion object {
        private const val ARG_USER = "prinefen-user"

        fun newInstance(user: User): CategorySelectorFragment = CategorySelectorFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_USER, user)
            }
        }
    }

    interface CategorySelectorListener {
        fun cancel()
        fun categorySelected(category: Category)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The !! throws if the bundle has no user under ARG_USER.
            mUser = it.getParcelable(ARG_USER)!!
            mPresenter = CategorySelectorPresenter(mUser.id, this)
        }

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // No view is created when there is no container to inflate into.
        return container?.inflate(R.layout.fragment_category_selector)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Pull-to-refresh passes true to skip cached data; addCategories stops the spinner when
        // the new list arrives.
        refreshLayout.setOnRefreshListener {
            mPresenter.fetchCategories(true)
        }

        categoryList.setHasFixedSize(true)
        categoryList.layoutManager = LinearLayoutManager(categoryList.context)
        categoryList.itemAnimator = DefaultItemAnimator()
        categoryList.addItemDecoration(DividerItemDecoration(categoryList.context, DividerItemDecoration.VERTICAL))

        initAdapter()

        // The first load passes false, so cached categories may be used.
        mPresenter.fetchCategories(false)

        createCategoryButton.setIsLoading(false)
        // Creates a category named after the current search text. The button stays disabled with a
        // loading label until the presenter calls categoryCreated or showError, and showError
        // restores it.
        createCategoryButton.setOnClickListener {
            if (searchView != null) {
                val newName = searchView!!.query.toString()

                createCategoryButton.button.text = "Loading"
                createCategoryButton.button.isEnabled = false

                mPresenter.createCategory(newName)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host cannot receive selection events.
        if (context is CategorySelectorListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement TransactionListListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)
        val searchMenuItem = menu.findItem(R.id.search)
        Utils.tintMenuIcon(requireContext(), searchMenuItem, R.color.purpleLight)
        val searchView = searchMenuItem.actionView as SearchView
        // Capitalises the first letter of each sentence, so typed names start with an uppercase
        // letter.
        searchView.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

        this.searchView = searchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                Timber.d("You searched for: $query")
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // The adapter is set in initAdapter during onActivityCreated; each keystroke
                // re-filters the list, and the result can fire isCategoryListEmpty.
                val adapter = categoryList.adapter as CategorySelectorNodeAdapter
                adapter.filter.filter(newText)

                return true
            }

        })

        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            // onPrepareOptionsMenu keeps the search expanded, so collapsing it is treated as
            // leaving the selector and cancels through the listener.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                mListener?.cancel()
                return true
            }

        })
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Expands the search each time the menu is prepared, so typing filters the list straight
        // away.
        menu.findItem(R.id.search).expandActionView()
    }

    /**
     * Copies the nodes into a new ArrayList; does nothing if the adapter has not been set yet.
     */
    override fun addFrequentCategories(frequent: List<CategorySelectorNode>) {
        categoryList.adapter?.let { adapter ->
            (adapter as CategorySelectorNodeAdapter).addFrequentItems(ArrayList(frequent))
        }
    }

    override fun addCategories(categorySelectors: List<CategorySelectorNode>) {
        Timber.d("Categories hit, amount: ${categorySelectors.size}")
        // Ends a pull-to-refresh spinner started from the refresh listener.
        refreshLayout.isRefreshing = false
        categoryList.adapter?.let { adapter ->
            (adapter as CategorySelectorNodeAdapter).addItems(ArrayList(categorySelectors))
        }
    }

    override fun categoryCreated(category: Category) {
        mListener?.categorySelected(category)
    }

    override fun showError(msg: String, retry: Boolean) {
        Timber.e(msg)

        // Resets the create button after a failed create; this also runs for fetch errors, where
        // the reset has no visible effect.
        createCategoryButton.button.text = "Create Category"
        createCategoryButton.button.isEnabled = true

        AlertDialog.Builder(context)
                .setTitle("An error occurred")
                .setMessage(msg)
                .setNeutralButton("OK") { di, _ -> di?.dismiss() }
                .show()
    }

    private fun initAdapter() {
        // The adapter is created only once, so calling this again keeps the existing list and its
        // filter.
        if (categoryList.adapter == null) {
            categoryList.adapter = CategorySelectorNodeAdapter(object : CategoryNodeAdapterListener {
                override fun categorySelected(category: Category) {
                    mListener?.categorySelected(category)
                }

                // The adapter calls this as its contents change, for example when a filter matches
                // nothing.
                override fun isCategoryListEmpty(empty: Boolean) {
                    if (empty) {
                        showEmptyState()
                    } else {
                        hideEmptyState()
                    }
                }
            })
        }
    }

    override fun showEmptyState() {
        // Skipped until the search view exists, because the label and button depend on its query.
        if (searchView != null) {
            createCategoryBox.visibility = VISIBLE
            createCategoryText.text = getCreateCategoryLabelText()
            // Example: for the query "Food" with no match, the box says "'Food' doesn't exist…"
            // and the button is shown; for a blank query, the introductory text is shown and the
            // button is hidden.
            if (isSearchTextEmpty())
                createCategoryButton.visibility = GONE
            else
                createCategoryButton.visibility = VISIBLE

            // INVISIBLE keeps the list's layout space, unlike the GONE used for the create box.
            categoryList.visibility = INVISIBLE
        }
    }

    private fun hideEmptyState() {
        createCategoryBox.visibility = GONE
        categoryList.visibility = VISIBLE
    }

    private fun getCreateCategoryLabelText(): String {
        if (!isSearchTextEmpty() && searchView != null) {
            return "'${searchView!!.query}' doesn't exist, would you like to create it?"
        } else {
            return "It doesn't look like you have any categories. \nType any category name into the bar above to get started."
        }
    }

    /**
     * Treats blank text as empty, so a query of spaces counts as empty; a missing search view or a
     * null query also counts as empty.
     */
    private fun isSearchTextEmpty(): Boolean {
        if (searchView != null) {
            searchView!!.query?.let {
                return it.isBlank()
            }
        }

        return true
    }
}
