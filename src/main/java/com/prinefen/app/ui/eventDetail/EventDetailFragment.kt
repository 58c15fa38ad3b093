/*
 * Shows one event for viewing and editing. It reads the user and event id from its arguments, asks
 * EventDetailPresenter to load the event, and draws each EventDetail.ViewState the presenter
 * pushes through the viewState setter. Loaded data binds the event to the layout and wires the
 * save and delete buttons. For a repeating event, those buttons first ask whether the change
 * applies to one, forward or all occurrences before calling the presenter. A finished change is
 * passed to the hosting activity, which must implement EventDetail.Listener, and errors appear in
 * a dialog that returns to the last loaded data.
 */
package com.prinefen.app.ui.eventDetail

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.prinefen.app.R
import com.prinefen.app.data.source.models.EventRepeatType
import com.prinefen.app.data.source.models.EventUpdateBehaviour
import com.prinefen.app.data.source.models.User
import com.prinefen.app.databinding.EventDetailItem
import com.prinefen.app.views.CurrencyOnFocusChangeListener
import com.prinefen.app.views.ErrorDialog
import com.prinefen.app.views.ErrorDialogButtons
import com.prinefen.app.views.custom_components.LoadingButton

/**
 * UI Component responsible for managing user interactions with the view of events.
 */
class EventDetailFragment : Fragment(), EventDetail.View {
    private var active: Boolean = false
    private lateinit var binding: EventDetailItem
    /**
     * Created on first use in onActivityCreated, with this fragment as its view, so the presenter
     * can later write viewState back into it.
     */
    private val presenter: EventDetailPresenter by lazy {
        EventDetailPresenter(this)
    }
    private lateinit var user: User
    private lateinit var eventId: String
    /**
     * Last loaded view model, kept so the error dialog can return to the Data state; it stays null
     * until the first load succeeds.
     */
    private var viewModel: EventDetailViewModel? = null
    private var listener: EventDetail.Listener? = null

    /**
     * Every assignment renders the new state at once, so the presenter drives the screen only by
     * setting this property.
     */
    override var viewState: EventDetail.ViewState = EventDetail.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    /**
     * Reads isAdded, so the presenter treats the fragment as active only while it is attached to
     * an activity.
     */
    override var isActive: Boolean
        get() = isAdded
        set(value) {
            active = value
        }

    companion object {
        /**
         * Packs the user and event id into the arguments that onCreate reads; a fragment created
         * any other way has neither value set.
         */
        fun newInstance(user: User, eventId: String): EventDetailFragment {
            return EventDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_USER, user)
                    putString(ARG_EVENT_ID, eventId)
                }
            }
        }

        const val ARG_USER = "prinefen-user"
        const val ARG_EVENT_ID = "prinefen-event-id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values must be present, or the !! throws here. With no arguments at all, this block
        // is skipped and eventId stays uninitialized, so the fetch in onActivityCreated throws.
        arguments?.let {
            user = it.getParcelable(ARG_USER)!!
            eventId = it.getString(ARG_EVENT_ID)!!
        }
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading renders nothing, so this only resets the state before the fetch. The title, date
        // and both spinners are then made read-only, with the spinners' backgrounds set to
        // transparent.
        viewState = EventDetail.ViewState.Loading()
        presenter.fetchEventViewModel(eventId)
        requireView().findViewById<EditText>(R.id.titleEditText).isEnabled = false
        requireView().findViewById<EditText>(R.id.dateEditText).isEnabled = false
        requireView().findViewById<Spinner>(R.id.accountSpinner).isEnabled = false
        requireView().findViewById<Spinner>(R.id.accountSpinner).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        requireView().findViewById<Spinner>(R.id.expenseSpinner).isEnabled = false
        requireView().findViewById<Spinner>(R.id.expenseSpinner).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // binding must exist before any Data state is rendered, since render writes the view model
        // into it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_event_detail, container, false)

        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails here, at attach time, rather than
        // later when a change completes.
        if (context is EventDetail.Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement EventDetail.Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a change that completes after detach is not delivered to the old host.
        listener = null
    }

    private fun render(viewState: EventDetail.ViewState) {
        when (viewState) {
            is EventDetail.ViewState.Data -> {
                // Stored before binding so a later Error can restore this state. Because updateUI
                // and updateCheckboxes run on every Data render, they set their listeners again
                // each time, replacing the earlier ones.
                viewModel = viewState.viewModel
                binding.event = viewState.viewModel
                updateUI(viewState.viewModel)
                updateCheckboxes(viewState.viewModel)
            }
            is EventDetail.ViewState.Loading -> {
            }
            is EventDetail.ViewState.EventChangeCompleted -> {
                // Lets the host react to a save or delete that succeeded.
                listener?.eventChangeFinished()
            }
            is EventDetail.ViewState.Error -> {
                val buttons = ErrorDialogButtons()
                // OK re-renders the last Data state, which also rebuilds the click handlers.
                buttons.negativeButton = (Pair("OK", DialogInterface.OnClickListener { dialog, _ ->
                    // Without loaded data there is no state to return to
                    viewModel?.let { this@EventDetailFragment.viewState = EventDetail.ViewState.Data(it) }
                    dialog?.dismiss()
                }))
                ErrorDialog.msg(requireContext(), viewState.errorMessage, buttons).show()
            }
        }
    }

    private fun updateUI(viewModel: EventDetailViewModel) {
        requireView().findViewById<EditText>(R.id.amountEditText).onFocusChangeListener =
                CurrencyOnFocusChangeListener(viewModel.currencyFormatter)

        // options and textOptions share one order, so a list index from the dialog maps straight
        // back to a behaviour; for example, picking index 1 gives FORWARD.
        val options = arrayListOf(EventUpdateBehaviour.ONE, EventUpdateBehaviour.FORWARD, EventUpdateBehaviour.ALL)
        val textOptions = options.map { it.message }

        requireView().findViewById<LoadingButton>(R.id.buttonSave).setOnClickListener {
            // A repeating event asks which occurrences to change. The choice starts on index 0,
            // matching the default ONE, and is only used when Save is pressed, so Cancel sends
            // nothing. A one-off event is saved at once with ONE.
            if (viewModel.selectedRepeatType != EventRepeatType.ONCE) {
                var selectedEventUpdateBehaviour: EventUpdateBehaviour = options[0]

                val deleteSelectionMenu = AlertDialog.Builder(requireContext())
                deleteSelectionMenu.setTitle("Apply to:")
                deleteSelectionMenu.setSingleChoiceItems(textOptions.toTypedArray(), 0) { _: DialogInterface, optionIndex: Int ->
                    selectedEventUpdateBehaviour = options[optionIndex]
                }
                deleteSelectionMenu.setPositiveButton("Save") { dialog, _ ->
                    presenter.updateEvent(viewModel, selectedEventUpdateBehaviour)
                    dialog?.dismiss()
                }

                deleteSelectionMenu.setNeutralButton("Cancel") { dialog, _ ->
                    dialog?.dismiss()
                }

                deleteSelectionMenu.create().show()
            } else {
                presenter.updateEvent(viewModel, EventUpdateBehaviour.ONE)
            }

        }

        // Delete always asks for confirmation. A repeating event chooses its scope as on save,
        // while a one-off event shows a plain question and uses ONE. Delete is the negative
        // button, and Cancel only closes the dialog.
        requireView().findViewById<Button>(R.id.button_delete).setOnClickListener {

            var selectedEventUpdateBehaviour: EventUpdateBehaviour = options[0]

            val deleteSelectionMenu = AlertDialog.Builder(requireContext())
            if (viewModel.selectedRepeatType != EventRepeatType.ONCE) {
                deleteSelectionMenu.setTitle("Apply to:")
                deleteSelectionMenu.setSingleChoiceItems(textOptions.toTypedArray(), 0) { _: DialogInterface, optionIndex: Int ->
                    selectedEventUpdateBehaviour = options[optionIndex]
                }
            } else {
                deleteSelectionMenu.setTitle("Delete event")
                deleteSelectionMenu.setMessage("Are you sure you want to delete this event?")
                selectedEventUpdateBehaviour = EventUpdateBehaviour.ONE
            }

            deleteSelectionMenu.setNegativeButton("Delete") { dialog, _ ->
                presenter.deleteEvent(viewModel, selectedEventUpdateBehaviour)
                dialog?.dismiss()
            }

            deleteSelectionMenu.setNeutralButton("Cancel") { dialog, _ ->
                dialog?.dismiss()
            }

            deleteSelectionMenu.create().show()

        }
    }

    private fun updateCheckboxes(viewModel: EventDetailViewModel) {
        // The checked state is written before the new listener is attached, so this first write
        // does not pass through the listener.
        requireView().findViewById<CheckBox>(R.id.isRepeatedCheckbox).isChecked = viewModel.isRepeated

        // Each toggle writes straight into the view model that save and delete later hand to the
        // presenter, and shows or hides the frequency fields.
        requireView().findViewById<CheckBox>(R.id.isRepeatedCheckbox).setOnCheckedChangeListener { _, isChecked ->
            viewModel.isRepeated = isChecked
            requireView().findViewById<LinearLayout>(R.id.frequency_container).visibility =
                if (isChecked) View.VISIBLE else View.GONE
        }


        // The initial visibility follows the loaded value, since the listener only runs on later
        // toggles.
        requireView().findViewById<LinearLayout>(R.id.frequency_container).visibility =
            if (viewModel.isRepeated) View.VISIBLE else View.GONE

    }
}
