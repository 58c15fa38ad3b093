/*
 * Lets the user pick labels for an object and create new ones. The user and the labels already
 * assigned arrive as arguments, a LabelsRepository built from the user's id loads the full label
 * list and reports back through the callbacks, and LabelGroupView shows the labels and tracks the
 * selection. A filter field narrows the visible labels and enables the create button only for text
 * the repository does not yet hold. Creating a label appends it and clears the filter, and the
 * _textWasEdited flag makes the watcher skip the edit caused by that clearing.
 */
package com.prinefen.app.ui.labels

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.prinefen.app.R
import com.prinefen.app.data.repository.LabelsRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.views.custom_components.LabelGroupView
import timber.log.Timber

/**
 * A fragment for selecting labels for an object
 */
class LabelFragment: Fragment(), LabelsRepository.FetchLabelsCallback {

    var selectedLabels: ArrayList<String> = ArrayList()
        get() {
            // Read from the LabelGroupView on every access, so it only works while the fragment's
            // view exists.
            return view!!.findViewById<LabelGroupView>(R.id.labelGroupView).selectedLabels
        }
        set(value) {
            field = value
        }

    /**
     * Set just before createAndAddLabel clears the filter field, and reset by the next
     * afterTextChanged call, which then does nothing else.
     */
    var _textWasEdited: Boolean = false

    var isActive: Boolean = false
        get() {
            // Tracks isAdded, so label creation and late repository callbacks are ignored once the
            // fragment is detached.
            return isAdded
        }
        set(value) {
            field = value
        }

    private lateinit var mUserId: User

    private lateinit var mLabels: ArrayList<String>

    private lateinit var repository: LabelsRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = this.arguments

        if (arguments != null) {
            // Both arguments are required; newInstance is the way to supply them.
            mUserId = arguments.getParcelable(ARG_USER)!!
            mLabels = arguments.getStringArrayList(ARG_LABELS)!!

            // Setup data repository
            repository = LabelsRepository(mUserId.id)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated through the container, so a null container gives no view.
        return container?.inflate(R.layout.fragment_label_picker)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The load runs asynchronously; its result reaches onLabelsLoaded, which replaces the
        // group's labels.
        repository.getLabels(this)

        // Add event handlers
        val labelGroupView = view!!.findViewById<LabelGroupView>(R.id.labelGroupView)

        // Marks the labels already assigned to the object as selected.
        labelGroupView.activateLabels(mLabels)

        view!!.findViewById<EditText>(R.id.filterEditText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

                // Text was cleared after a label was created; skip this change once
                if (_textWasEdited) _textWasEdited = false

                else {
                    // Re-checked on every edit: typing "rent" while the repository already holds
                    // "rent" disables the button.
                    view!!.findViewById<Button>(R.id.createLabelButton).isEnabled =
                        canCreateLabel(s.toString())

                    view!!.findViewById<LabelGroupView>(R.id.labelGroupView).applyFilter(
                        s.toString()
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        view!!.findViewById<Button>(R.id.createLabelButton).setOnClickListener {
            // The current filter text becomes the new label's name.
            createAndAddLabel(view!!.findViewById<EditText>(R.id.filterEditText).text.toString())
        }

        // Stays disabled until an edit makes canCreateLabel return true.
        view!!.findViewById<Button>(R.id.createLabelButton).isEnabled = false

    }

    private fun canCreateLabel(label: String?): Boolean {
        Timber.d("CanCreateLabel = $label")

        // Null and empty text both give false, as does any label the repository already contains.
        return label?.let { !repository.contains(it) && it.isNotEmpty() } ?: false
    }

    private fun createAndAddLabel(label: String) {
        Timber.d("CreateLabel = $label")

        if (!isActive) return

        val newLabelArrayList = ArrayList<String>()
        newLabelArrayList.add(label)

        view!!.findViewById<LabelGroupView>(R.id.labelGroupView).appendLabels(newLabelArrayList)

        // Must be set before the text is cleared below, so the watcher skips that change; the next
        // three steps do the button and filter reset themselves.
        _textWasEdited = true

        view!!.findViewById<EditText>(R.id.filterEditText).text = null

        view!!.findViewById<Button>(R.id.createLabelButton).isEnabled = false

        view!!.findViewById<LabelGroupView>(R.id.labelGroupView).applyFilter("")

        view!!.findViewById<EditText>(R.id.filterEditText).clearFocus()
    }

    // --------
    // Callback
    // --------

    override fun onLabelsLoaded(labels: ArrayList<String>) {
        Timber.d("OnLabelsLoaded Callback")

        // The load may finish after the fragment is detached, and the result is then dropped.
        if (isActive) view!!.findViewById<LabelGroupView>(R.id.labelGroupView).refreshLabels(labels)
    }

    override fun onServerError(e: Throwable) {
        // Failures are only logged, and the group keeps whatever labels it already shows.
        Timber.e(e.message)
    }

    override fun onDataNotAvailable(message: String?) {
        Timber.w("Can't load Labels: $message")
    }

    companion object {

        private const val ARG_USER = "prinefen-user-id"

        private const val ARG_LABELS = "prinefen-tx-labels"

        /**
         * Create a new instance of the Label Fragment
         *
         * @param user              The User that we are getting Labels for
         * @param labels            A list of labels currently assigned to an object
         *
         * @return LabelFragment
         */
        fun newInstance(user: User, labels: ArrayList<String>): LabelFragment {
            // The arguments bundle carries the user and labels that onCreate reads back.
            val fragment = LabelFragment()
            val args = Bundle()
            args.putParcelable(ARG_USER, user)
            args.putStringArrayList(ARG_LABELS, labels)
            fragment.arguments = args
            return fragment
        }
    }
}
