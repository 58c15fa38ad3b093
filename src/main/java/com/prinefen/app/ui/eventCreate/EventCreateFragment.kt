/*
 * Shows the event form and drives it through the presenter. Assigning viewState stores the state
 * and renders it at once. Data becomes the bound view model, Loading and Error set its loading
 * flag, Error also shows a dialog whose button re-renders the last data, and Saved notifies the
 * host. Widget listeners are wired in onActivityCreated once the view exists, and the host must
 * implement the listener interface.
 */
package com.prinefen.app.ui.eventCreate

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User
import com.prinefen.app.databinding.EventCreateItem
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.views.CurrencyOnFocusChangeListener
import com.prinefen.app.views.ErrorDialog
import com.prinefen.app.views.ErrorDialogButtons
import com.prinefen.app.views.custom_components.LoadingButton
import java.util.Calendar
import java.util.Date

class EventCreateFragment: Fragment(), EventCreate.View {
  companion object {
    const val ARG_USER = "prinefen-user"
    const val ARG_STARTING_DATE = "prinefen-starting-date"

    fun newInstance(user: User, startingDate: Date): EventCreateFragment {
      val fragment = EventCreateFragment()
      val bundle = Bundle()

      bundle.putParcelable(ARG_USER, user)
      bundle.putSerializable(ARG_STARTING_DATE, startingDate)
      fragment.arguments = bundle
      return fragment
    }
  }

  /**
   * Reads always report isAdded; a written value is kept in the backing field but never read back.
   */
  override var isActive: Boolean = false
    get() = isAdded
    set(value) { field = value }

  /**
   * The initial Loading value bypasses the setter, so nothing renders before the view exists;
   * render uses binding, so later assignments must come after onCreateView.
   */
  override var viewState: EventCreate.ViewState = EventCreate.ViewState.Loading()
    set(value) {
      field = value
      render(value)
    }

  private lateinit var user: User
  private lateinit var startingDate: Date

  private lateinit var binding: EventCreateItem

  // Data.
  private var viewModel: EventCreateViewModel? = null

  // Listeners.
  private var listener: EventCreate.Listener? = null

  // Presenters
  private val presenter by lazy {
    EventCreatePresenter(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Only newInstance supplies these arguments; without them startingDate stays uninitialised and
    // onActivityCreated fails when it reads it.
    val args = arguments
    if (args != null) {
      user = args.getParcelable(ARG_USER)!!
      startingDate = args.getSerializable(ARG_STARTING_DATE) as Date
    }

    setHasOptionsMenu(true)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // viewModel is assigned only when a Data state renders, so the assertion just below needs this
    // fetch to have reached Data by the time it returns.
    presenter.fetchNewViewModel(startingDate)

    // Set currency on focus change listener.
    requireView().findViewById<EditText>(R.id.amountEditText).onFocusChangeListener =
      CurrencyOnFocusChangeListener(viewModel!!.currencyFormatter)

    // Open category selector.
    requireView().findViewById<EditText>(R.id.titleEditText).setOnClickListener {
      listener?.categorySelector()
    }

    // Date selector.
    requireView().findViewById<EditText>(R.id.dateEditText).setOnClickListener {
      // The picker opens on the date the field currently shows, parsed back from its text.
      val selectedDate = requireView().findViewById<EditText>(R.id.dateEditText).text
      val date = DateHelpers.utilityDateStringToDate(selectedDate.toString())
      val calendar = Calendar.getInstance()
      calendar.time = date

      val datePicker = DatePickerDialog(
          requireContext(),
          dateSetListener,
          calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH)
      )

      datePicker.show()
    }

    // Save button.
    requireView().findViewById<LoadingButton>(R.id.buttonSave).setOnClickListener {
      if (viewModel != null) {
        // This is the same object that setCategory changes, so a chosen category goes with it.
        presenter.createEvent(viewModel as EventCreateViewModel)
      }
    }
  }

  /**
   * The month arrives zero-based, as Calendar.MONTH expects, so it is copied unchanged: the third
   * month comes in as 2. The time of day stays as the current time from getInstance.
   */
  private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.YEAR, year)
    calendar.set(Calendar.MONTH, month)
    calendar.set(Calendar.DAY_OF_MONTH, day)

    requireView().findViewById<EditText>(R.id.dateEditText).setText(
        DateHelpers.utilityDateToString(calendar.time))
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = DataBindingUtil.inflate<EventCreateItem>(inflater, R.layout.fragment_event_create, container, false)
    // On first creation viewModel is still null here; render sets binding.event again once data
    // arrives.
    binding.event = viewModel
    return binding.root
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    // Fails fast if the host cannot receive the saved and category-selector callbacks.
    if (context is EventCreate.Listener) {
      listener = context
    } else {
      throw RuntimeException(context.toString() + " must implement EventCreate.Listener")
    }
  }

  override fun onDetach() {
    super.onDetach()

    listener = null
  }

  override fun setCategory(category: Category) {
    viewModel?.category = category
  }

  private fun render(viewState: EventCreate.ViewState) {
    if (viewState is EventCreate.ViewState.Data) {
      viewModel = viewState.viewModel
      viewModel?.loading = false
      binding.event = viewState.viewModel

      updateCheckboxes(viewState.viewModel)
    } else if (viewState is EventCreate.ViewState.Loading) {
      viewModel?.loading = true
    } else if (viewState is EventCreate.ViewState.Saved) {
      viewModel?.loading = false
      listener?.saved()

    } else if (viewState is EventCreate.ViewState.Error) {
      viewModel?.loading = false
      // Pressing OK sets viewState back to Data with the kept view model, which re-renders:
      // loading becomes false, the form is rebound and the checkboxes are refreshed.
      ErrorDialog.msg(requireContext(), viewState.errorMessage, ErrorDialogButtons().apply {
        negativeButton = (Pair("OK", DialogInterface.OnClickListener { dialog, _ ->
          this@EventCreateFragment.viewState = EventCreate.ViewState.Data(viewModel!!)
          dialog?.dismiss()
        }))
      }).show()
    }
  }

  private fun updateCheckboxes(viewModel: EventCreateViewModel) {
    // The checked state is set before the new listener is attached. The frequency section's
    // visibility is then set directly below, because the listener reacts only to later toggles.
    requireView().findViewById<CheckBox>(R.id.isRepeatedCheckbox).isChecked = viewModel.isRepeated
    requireView().findViewById<CheckBox>(R.id.isRepeatedCheckbox).setOnCheckedChangeListener { _, isChecked ->
      viewModel.isRepeated = isChecked
      val visibility = if (isChecked) View.VISIBLE else View.GONE
      requireView().findViewById<LinearLayout>(R.id.frequency_container).visibility = visibility
    }

    val prefillRepeatingFields = if (viewModel.isRepeated) View.VISIBLE else View.GONE
    requireView().findViewById<LinearLayout>(R.id.frequency_container).visibility = prefillRepeatingFields
  }
}
