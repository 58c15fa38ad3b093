/*
 * Shows one switch that turns reminders on or off and passes each toggle to a PocketTimePresenter,
 * which sends results back through the viewState setter. Every assignment to viewState renders at
 * once: Loading shows the progress bar, while Data and Error show the switch. Turning the switch
 * on needs notifications to be enabled. If they are not, the notification permission is requested
 * and the presenter is told to disable. If the permission is later granted, the launcher callback
 * enables it. The launcher is registered in onCreate so that it exists before the fragment starts.
 */
package com.prinefen.app.ui.pocketTime

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.Switch
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate

class PocketTimeFragment : Fragment(), PocketTime.View {

    companion object {

        private const val ARG_USER = "prinefen-user"

        /**
         * The user is stored as a parcelable argument, so it survives recreation and is read back
         * in onCreate.
         */
        fun newInstance(user: User): PocketTimeFragment {
            val fragment = PocketTimeFragment()
            val arguments = Bundle().apply {
                putParcelable(ARG_USER, user)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    private lateinit var user: User
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    /**
     * Holds the enabled value from the last Data state. Error puts the switch back to this value,
     * so a failed toggle does not leave the switch in the wrong position.
     */
    private var lastEnabled = false

    /**
     * Created on first use, with this fragment as the presenter's view.
     */
    private val presenter: PocketTimePresenter by lazy {
        PocketTimePresenter(this)
    }

    private fun checkNotificationPermission() {
        // When the permission is missing, the request goes through the launcher registered in
        // onCreate, and its callback reports the outcome to the presenter.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            showPermissionRationale()
        }
    }

    // The stored value is kept, but activity is reported from whether the fragment is attached
    override var isActive: Boolean = false
        get() = isAdded

    /**
     * The initial Loading value does not render, because a property initializer does not call the
     * custom setter.
     */
    override var viewState: PocketTime.ViewState = PocketTime.ViewState.Loading()
        set(viewState) {
            field = viewState
            // render calls requireView, so states can only be assigned once onCreateView has
            // returned a view.
            render(viewState)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            user = it.getParcelable(ARG_USER)!!
            view
        }

        // A denial shows the dialog that leads to app settings and also tells the presenter to
        // disable.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                presenter.pocketTimeEnabled()
            } else {
                showPermissionRationale()
                presenter.pocketTimeDisabled()
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If notifications are off at the system level, the presenter is told to disable instead
        // of loading the current settings.
        if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            presenter.fetchData()
        } else {
            presenter.pocketTimeDisabled()
        }
    }

    private fun showPermissionRationale() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.show_notification_permission_title))
            .setMessage(getString(R.string.show_notification_permission_message))
            .setPositiveButton(
                R.string.confirm_command,
                DialogInterface.OnClickListener { _, _ ->
                    openAppSettings(requireContext())
                })
            .show()
    }

    private fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI selects this app's page in the system details settings.
        val uri: Uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when there is no container, which leaves the fragment without a view for
        // render.
        return container?.inflate(R.layout.fragment_pocket_time)
    }


    /**
     * Turning the switch on while notifications are disabled asks for permission and reports
     * disabled right away. A later grant calls pocketTimeEnabled through the launcher callback.
     */
    private val switchChangedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
            if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
                presenter.pocketTimeEnabled()
            } else {
                checkNotificationPermission()
                presenter.pocketTimeDisabled()
            }
        } else {
            presenter.pocketTimeDisabled()
        }
    }


    private fun render(viewState: PocketTime.ViewState) {

        when(viewState) {

            is PocketTime.ViewState.Data -> {

                requireView().findViewById<Switch>(R.id.activeSwitch).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                // The listener is detached while isChecked is set, so this change made in code
                // does not send a call to the presenter. It is attached again afterwards.
                requireView().findViewById<Switch>(R.id.activeSwitch).setOnCheckedChangeListener(null)

                lastEnabled = viewState.viewModel.isEnabled
                requireView().findViewById<Switch>(R.id.activeSwitch).isChecked = viewState.viewModel.isEnabled

                requireView().findViewById<Switch>(R.id.activeSwitch).setOnCheckedChangeListener(switchChangedListener)
            }

            is PocketTime.ViewState.Loading -> {
                // While loading, the switch is hidden, so it cannot be toggled during a request.
                requireView().findViewById<Switch>(R.id.activeSwitch).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            }

            is PocketTime.ViewState.Error -> {
                requireView().findViewById<Switch>(R.id.activeSwitch).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                // The switch returns to the last known state with its listener, so the user can retry.
                requireView().findViewById<Switch>(R.id.activeSwitch).setOnCheckedChangeListener(null)
                requireView().findViewById<Switch>(R.id.activeSwitch).isChecked = lastEnabled
                requireView().findViewById<Switch>(R.id.activeSwitch).setOnCheckedChangeListener(switchChangedListener)
                displayError(viewState.message)
            }
        }
    }

    /**
     * Shows the message in a dialog with a single OK button that closes it.
     */
    private fun displayError(message: String) {
        AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage(message)
                .setNeutralButton("OK") { dialog, _ ->
                    dialog?.dismiss()
                }
                .show()
    }

}
