/*
 * Shows a user's attachments in a three-column grid, fetched through a presenter according to the
 * current display mode. The presenter reports back by assigning viewState, whose setter calls
 * render to switch between the list, empty and error views, stop or start the refresh spinner and
 * refill the adapter. newInstance packs the user and display mode into arguments, and onCreate
 * reads them back; this must happen before the lazy presenter is first used, because the presenter
 * is built from user. Tapping an item either returns its id to the hosting activity (selection
 * modes) or opens the detail screen.
 */
package com.prinefen.app.ui.attachmentInbox

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import com.prinefen.app.R
import com.prinefen.app.adapters.AttachmentInboxGridAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.StaleDataTimer
import com.prinefen.app.ui.attachmentItemDetail.AttachmentItemDetailActivity
import kotlinx.android.synthetic.main.fragment_attachment_inbox.view.*

class AttachmentInboxFragment : BaseFragment(), AttachmentInbox.View {

    // Only assignments run the setter, so the initial Loading value is never rendered; render
    // dereferences view!!, so this must be set only while the view exists.
    override var viewState: AttachmentInbox.ViewState = AttachmentInbox.ViewState.Loading()

        set(value) {
            field = value
            render(value)
        }

    override var displayMode: AttachmentDisplayMode = AttachmentDisplayMode.ShowUnassigned()

    // The stored flag is written but reads reflect whether the fragment is attached
    override var isActive: Boolean = false
        get() = isAdded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, user stays uninitialized and the first presenter access throws, so
        // instances should come from newInstance.
        arguments?.let {
            user = it.getParcelable(ARG_USER)!!
            displayMode = it.getSerializable(ARG_DISPLAY_MODE) as AttachmentDisplayMode
        }

        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The mode is read when the refresh fires, so a later changeDisplayMode is picked up by
        // the next pull.
        view!!.refreshLayout.setOnRefreshListener { fetchDataForDisplayMode(displayMode) }

        with(view!!.attachmentsList) {
            layoutManager = GridLayoutManager(context, 3)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // The label is needed because inside with the receiver is the RecyclerView, whose own
            // adapter property would otherwise shadow the fragment's lazy adapter.
            adapter = this@AttachmentInboxFragment.adapter
        }

    }

    // Returns null when there is no container, leaving the fragment without a view.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        container?.inflate(R.layout.fragment_attachment_inbox)

    override fun onResume() {
        super.onResume()

        // render marks the timer synced on every Data state, so returning soon after a successful
        // load skips the refetch.
        if (staleDataTimer.isDataStale()) {
            reload()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity must implement the listener; any other host makes attaching fail with
        // this exception.
        if (context is AttachmentInbox.ActivityListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement AttachmentInbox.ActivityListener")
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared so selection results are not sent to a detached activity; processSelection calls
        // it with a safe call.
        listener = null
    }

    // The three unassigned modes fetch with true and ShowAll with false; the transaction mode
    // fetches by its txId, and the cash-transaction mode hands the presenter the attachments
    // carried inside the mode.
    private fun fetchDataForDisplayMode(displayMode: AttachmentDisplayMode) {
        when (displayMode) {
            is AttachmentDisplayMode.ShowUnassigned -> presenter.fetchAttachments(true)
            is AttachmentDisplayMode.ShowAll -> presenter.fetchAttachments(false)
            is AttachmentDisplayMode.ShowUnassignedForSelection -> presenter.fetchAttachments(true)
            is AttachmentDisplayMode.ShowAttachmentsOnTransaction -> presenter.fetchAttachmentsForTransaction(displayMode.txId)
            is AttachmentDisplayMode.ShowUnassignedSelectionForTransaction -> presenter.fetchAttachments(true)
            is AttachmentDisplayMode.ShowAttachmentsOnCashTransaction -> presenter.displayLocalAttachments(displayMode.attachments)
        }
    }

    // Lazy because user is only set in onCreate.
    private val presenter by lazy { AttachmentInboxPresenter(this, user) }

    private fun render(viewState: AttachmentInbox.ViewState) {
        if (viewState is AttachmentInbox.ViewState.Data) {
            view!!.attachmentsList.visibility = View.VISIBLE
            view!!.emptyView.visibility = View.GONE
            view!!.errorView.visibility = View.GONE
            view!!.refreshLayout.isRefreshing = false

            staleDataTimer.updateLastSyncedTime()

            // The adapter gets a fresh ArrayList copy of the map's values.
            adapter.update(ArrayList(viewState.viewModel.values))
        } else if (viewState is AttachmentInbox.ViewState.Loading) {
            view!!.attachmentsList.visibility = View.VISIBLE
            view!!.emptyView.visibility = View.GONE
            view!!.errorView.visibility = View.GONE
            view!!.refreshLayout.isRefreshing = true
        } else if (viewState is AttachmentInbox.ViewState.Empty) {
            view!!.attachmentsList.visibility = View.GONE
            view!!.emptyView.visibility = View.VISIBLE
            view!!.errorView.visibility = View.GONE
            view!!.refreshLayout.isRefreshing = false

            adapter.update(ArrayList())
        } else if (viewState is AttachmentInbox.ViewState.Error) {
            view!!.attachmentsList.visibility = View.GONE
            view!!.emptyView.visibility = View.GONE
            view!!.errorView.visibility = View.VISIBLE
            view!!.refreshLayout.isRefreshing = false

            adapter.update(ArrayList())

            // The retry listener is reinstalled on every Error render; tapping it refetches for
            // the current mode and then shows Loading.
            view!!.errorView.descriptionTextView.text = viewState.errorMessage
            view!!.errorView.actionButton.setOnClickListener {
                fetchDataForDisplayMode(displayMode)
                this.viewState = AttachmentInbox.ViewState.Loading()
            }
        }
    }

    private lateinit var user: User

    private var listener: AttachmentInbox.ActivityListener? = null
    private val adapter by lazy {
        // Taps are ignored when the fragment has no context.
        AttachmentInboxGridAdapter(object : AttachmentInbox.OnItemClickListener {
            override fun invoke(attachmentViewModel: AttachmentViewModel) {
                context?.let {
                    processSelection(it, attachmentViewModel, displayMode)
                }
            }
        })
    }

    private fun processSelection(context: Context, attachmentViewModel: AttachmentViewModel, displayMode: AttachmentDisplayMode) {
        // Both selection modes hand the id back to the host, the transaction variant with its txId
        // and the plain one with null.
        if (displayMode is AttachmentDisplayMode.ShowUnassignedSelectionForTransaction) {
            listener?.finishAndReturnAttachmentId(attachmentViewModel.id, displayMode.txId)
        } else if (displayMode is AttachmentDisplayMode.ShowUnassignedForSelection) {
            listener?.finishAndReturnAttachmentId(attachmentViewModel.id, null)
        } else {
            showAttachmentDetail(attachmentViewModel, context)
        }
    }

    private fun showAttachmentDetail(attachmentViewModel: AttachmentViewModel, context: Context) {
        val intent = AttachmentItemDetailActivity.newIntent(user, attachmentViewModel.id, context)

        // Started on the activity, so the result with request code 100 goes to the activity's
        // onActivityResult, not this fragment's.
        activity?.startActivityForResult(intent, 100)
    }

    override fun reload() {
        fetchDataForDisplayMode(displayMode)
    }

    override fun changeDisplayMode(newDisplayMode: AttachmentDisplayMode) {
        // Only stores the mode; nothing is fetched until reload or a refresh.
        displayMode = newDisplayMode
    }

    private val staleDataTimer = StaleDataTimer(10)

    companion object {

        private const val ARG_USER = "prinefen-user"
        private const val ARG_DISPLAY_MODE = "prinefen-attachment-inbox-display-mode"

        fun newInstance(user: User, displayMode: AttachmentDisplayMode): AttachmentInboxFragment {
            val fragment = AttachmentInboxFragment()
            val args = Bundle()

            args.putParcelable(ARG_USER, user)
            args.putSerializable(ARG_DISPLAY_MODE, displayMode)
            fragment.arguments = args

            return fragment
        }

    }

}
