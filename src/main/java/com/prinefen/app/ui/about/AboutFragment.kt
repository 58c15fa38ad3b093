/*
 * Shows the app version and acts as the View side of the About contract. Once its activity is
 * created, it links the acknowledgements button to the open-source licenses screen and asks the
 * presenter for data. The presenter pushes a ViewState back through viewState, and the setter
 * renders that state immediately. Only Data changes the UI.
 */
package com.prinefen.app.ui.about

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate

class AboutFragment : Fragment(), About.View {

    companion object {
        private const val ARG_USER = "prinefen-user"

        /**
         * The user is stored in the arguments so that it survives fragment recreation; onCreate
         * reads it back.
         */
        fun newInstance(user: User): AboutFragment {
            val fragment = AboutFragment()

            val args = Bundle()
            args.putParcelable(ARG_USER, user as Parcelable)
            fragment.arguments = args

            return fragment
        }
    }

    private var user: User? = null

    /**
     * The presenter is lazy, so it is built on first use in onActivityCreated with this fragment
     * as its View.
     */
    private val presenter by lazy { AboutPresenter(this) }

    override var isActive: Boolean
        get() {
            // The presenter checks this before pushing state, so a state that arrives while the
            // fragment is not added is dropped.
            return isAdded
        }
        set(value) {
            activeState = value
        }

    /**
     * Loading is assigned directly, not through the setter, so it is never rendered.
     */
    override var viewState: About.ViewState = About.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    private var activeState: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // This throws if the arguments exist but hold no user; fragments built by newInstance
            // always carry one.
            user = it.getParcelable(ARG_USER)!!
            view
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_about)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<TextView>(R.id.acknowledgementsButton).setOnClickListener {
            val intent = Intent(context, OssLicensesMenuActivity::class.java)
            startActivity(intent)
        }

        // The fetch runs only now because render calls view!!, which would throw before the view
        // is created.
        presenter.fetchData()
    }

    private fun render(viewState: About.ViewState) {
        when (viewState) {
            is About.ViewState.Loading -> {

            }

            is About.ViewState.Data -> {
                view!!.findViewById<TextView>(R.id.versionStringTextView).text = viewState.viewModel.versionString
            }

            is About.ViewState.Empty -> {

            }

            is About.ViewState.Error -> {

            }
        }
    }

}
