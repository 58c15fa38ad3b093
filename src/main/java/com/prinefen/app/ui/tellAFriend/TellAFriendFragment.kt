/*
 * Shows the Tell-a-Friend status and lets the user request access or share a granted code. Each
 * assignment to viewState renders it at once, switching panels by the kind of TellAFriendState.
 * Clicks go to a lazily built presenter, which writes new states back through viewState. Sharing
 * goes to the host activity, which onAttach requires to implement the Listener.
 */
package com.prinefen.app.ui.tellAFriend

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.TellAFriendState
import com.prinefen.app.views.custom_components.LoadingButton
import com.prinefen.app.views.custom_components.setIsLoading

class TellAFriendFragment : Fragment(), TellAFriend.View {
    /**
     * Starts as Loading. The setter makes every assignment redraw the screen, so the presenter
     * only needs to set this property.
     */
    override var viewState: TellAFriend.ViewState = TellAFriend.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    override fun setActive(isActive: Boolean) {
        this.active = isActive
    }

    /**
     * The presenter checks this before each update and drops states while the fragment is not
     * added to an activity.
     */
    override fun isActive(): Boolean = isAdded
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // First access here builds the presenter, which starts loading as soon as the fragment is
        // created.
        presenter.fetchTellAFriendState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_tell_a_friend_detail)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.grantedViewLayout).setOnClickListener {
            // The code stays null until a Granted state has been rendered, so taps before then do
            // nothing.
            tellAFriendShareCode?.let { sharedCode -> listener?.shareTellAFriendCode(sharedCode) }
        }

        requireView().findViewById<LoadingButton>(R.id.requestAccessButton).setOnClickListener {
            val loadingButton = requireView().findViewById<LoadingButton>(R.id.requestAccessButton)
            // Shows progress on the button until the resulting Error or Data state turns it off.
            loadingButton.setIsLoading(true)
            presenter.requestTellAFriendAccess()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host cannot receive share requests, since the granted panel relies
        // on it.
        if (context is TellAFriend.Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement activity listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a late click cannot reach an activity the fragment has left.
        listener = null
    }

    /**
     * lazy defers construction until onCreate and passes this fragment as the presenter's view.
     */
    private val presenter by lazy { TellAFriendPresenter(this) }
    private var active = false
    private var listener: TellAFriend.Listener? = null
    private var tellAFriendShareCode: String? = null

    companion object {
        fun newInstance(): TellAFriendFragment {
            val args = Bundle()
            val fragment = TellAFriendFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun render(viewState: TellAFriend.ViewState) {
        when (viewState) {
            is TellAFriend.ViewState.Loading -> {
            }
            is TellAFriend.ViewState.Error -> {
                val loadingButton = requireView().findViewById<LoadingButton>(R.id.requestAccessButton)
                loadingButton.setIsLoading(false)
            }
            is TellAFriend.ViewState.Data -> {
                val tellAFriendState = viewState.state
                requireView().findViewById<TextView>(R.id.titleTextView).text = tellAFriendState.title
                val loadingButton = requireView().findViewById<LoadingButton>(R.id.requestAccessButton)
                loadingButton.setIsLoading(false)
                // One of the three panels is made visible. Granted shows the code panel, Requested
                // and Ignored both show the requested panel, and NeedsRequest shows the request
                // panel. Any other state type changes only the title and the button.
                if (tellAFriendState is TellAFriendState.Granted) {
                    requireView().findViewById<ConstraintLayout>(R.id.grantedViewLayout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.requestedViewLayout).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.needsRequestViewLayout).visibility = View.GONE
                    val codeTextView = requireView().findViewById<TextView>(R.id.codeTextView)
                    codeTextView.text = tellAFriendState.code
                    // Kept for the granted panel's click handler, which shares this value.
                    tellAFriendShareCode = tellAFriendState.code
                } else if (tellAFriendState is TellAFriendState.Requested) {
                    requireView().findViewById<ConstraintLayout>(R.id.grantedViewLayout).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.requestedViewLayout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.needsRequestViewLayout).visibility = View.GONE
                } else if (tellAFriendState is TellAFriendState.Ignored) {
                    requireView().findViewById<ConstraintLayout>(R.id.grantedViewLayout).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.requestedViewLayout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.needsRequestViewLayout).visibility = View.GONE
                } else if (tellAFriendState is TellAFriendState.NeedsRequest) {
                    requireView().findViewById<ConstraintLayout>(R.id.grantedViewLayout).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.requestedViewLayout).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.needsRequestViewLayout).visibility = View.VISIBLE
                }
            }
        }
    }
}
