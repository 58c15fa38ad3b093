/*
 * Runs the login screen: it gathers a username and password or a Google Sign-In ID token, hands
 * them to a LoginPresenter, and reacts to the presenter's calls through Login.View. A button press
 * sets isLoading and then calls the presenter directly, or starts the Google sign-in activity
 * whose result comes back through onActivityResult and handleSignInResult. The presenter answers
 * with retrievedUser, showError or showMFADialog, and a retrieved user is passed up to the hosting
 * Login.Listener. The GoogleApiClient exists only between onResume and onPause, and the presenter
 * only after onActivityCreated, so clicks depend on both.
 */
package com.prinefen.app.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.GoogleApiClient
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.data.source.api.PrineFenService
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Analytics
import com.prinefen.app.models.GoogleSignIn
import com.prinefen.app.models.PreferenceService
import com.prinefen.app.models.Session
import com.prinefen.app.views.ErrorDialog
import timber.log.Timber

class LoginFragment : Fragment(), Login.View, GoogleApiClient.OnConnectionFailedListener {

    companion object {
        /**
         * Request code that onActivityResult matches to pick out the Google sign-in result.
         */
        const val RC_SIGN_IN = 9001

        fun newInstance(): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Null until a Google sign-in yields a token; showMFADialog passes it to the presenter with
     * the MFA token.
     */
    private var googleToken: String? = null
    private lateinit var presenter: LoginPresenter
    private lateinit var mGoogleApiClient : GoogleApiClient
    private var listener: Login.Listener? = null
    /**
     * Assigning this runs toggleLoading, which enables or disables the buttons, hides the keyboard
     * and shows or hides the progress bar.
     */
    private var isLoading: Boolean = false
        set(loading) {
            toggleLoading(loading)
        }
    /**
     * These lookups run on first access, which needs the view from onCreateView, and are cached
     * from then on.
     */
    private val userField: AppCompatEditText by lazy { view!!.findViewById<AppCompatEditText>(R.id.user_name) }
    private val passwordField: AppCompatEditText by lazy { view!!.findViewById<AppCompatEditText>(R.id.user_password) }
    private val loginButton: Button by lazy { view!!.findViewById<Button>(R.id.user_login) }
    private val preferences: PreferenceService = PreferenceService()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null container the safe call yields null and no view is created.
        return container?.inflate(R.layout.fragment_login)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Click handlers and the Login.View callbacks below all use this presenter, so nothing may
        // call them before this point.
        presenter = LoginPresenter(this, requireContext())

        // The progress bar starts hidden and spins indeterminately while loading.
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        view!!.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true

        view!!.findViewById<SignInButton>(R.id.googleSignInButton).setOnClickListener {
            isLoading = true
            pressedGoogleSignIn()
        }

        loginButton.setOnClickListener {
            isLoading = true
            presenter.loginButtonPressed()
        }

        view!!.findViewById<Button>(R.id.createAccountButton).setOnClickListener { createAccount() }
        // The staging switch stays hidden, and the staging preference is set to false each time
        // this runs.
        view!!.findViewById<SwitchCompat>(R.id.stagingSwitch).visibility = View.GONE
        toggleStagingEnvironment(false)
    }

    override fun onResume() {
        super.onResume()
        // A new client is built on every resume, because onPause stops auto-management and
        // disconnects the previous one.
        this.mGoogleApiClient = GoogleSignIn.getClient(requireContext(), requireActivity(), this)
    }

    override fun onPause() {
        super.onPause()
        this.mGoogleApiClient.stopAutoManage(requireActivity())
        this.mGoogleApiClient.disconnect()
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Timber.e(result.toString())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that is not a Login.Listener fails at once rather than later,
        // when a user is retrieved.
        if (context is Login.Listener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement Login.Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a presenter callback after detach reaches nothing; retrievedUser uses a safe
        // call.
        listener = null
    }

    override val username: String
        get() = userField.text.toString()
    override val password: String
        get() = passwordField.text.toString()
    override fun showEmptyState() = Unit

    override fun retrievedUser(user: User) {
        isLoading = false
        listener?.launchAccountForUser(user)
    }

    override fun showError(msg: String, retry: Boolean) {
        isLoading = false
        // With no context left, the error is dropped after the loading state is cleared.
        ErrorDialog.msg(context ?: return, msg).show()
    }

    override fun showFailedDevKeyOverrideDialog() {
        // Tapping OK turns off the auth override, rebuilds the service's auth client, waits half a
        // second and restarts the app.
        val dialog = AlertDialog.Builder(requireContext())
                .setMessage("Invalid DevKey, disabling auth override")
                .setPositiveButton("OK", { dialog, which ->
                    PreferenceService().shouldOverrideAuth = false
                    PrineFenService.refreshAuthClient()
                    Thread.sleep(500)
                    PrineFenApp.restartApp(activity as Activity)
                })
                .create()
        dialog.show()
    }

    private fun pressedGoogleSignIn() {
        // Clearing the connected default account makes the sign-in intent show the account picker
        // rather than reuse the last account.
        if (mGoogleApiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API)) {
            mGoogleApiClient.clearDefaultAccountAndReconnect()
        }
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)
        // The outcome arrives in onActivityResult tagged with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are left to the base handling only.
        if (requestCode == RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data!!)
            handleSignInResult(result!!)
        }
    }

    private fun createAccount() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.budgetly.example/signup/Free")))
    }

    private fun toggleLoading(isLoading: Boolean) {
        // Returns early when the view is gone, so loading changes after onDestroyView touch no
        // widgets.
        if (view == null) return
        loginButton.isEnabled = !isLoading
        view!!.findViewById<SignInButton>(R.id.googleSignInButton).isEnabled = !isLoading
        view!!.findViewById<Button>(R.id.createAccountButton).isEnabled = !isLoading
        // The keyboard is hidden both when loading starts and when it ends.
        hideKeyboard()

        val visibility = if (isLoading) View.VISIBLE else View.GONE
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = visibility
    }



    /**
     * An empty token, Cancel, or dismissing the dialog ends the loading state. A non-empty token
     * leaves the spinner running until the presenter calls back.
     */
    override fun showMFADialog() {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_mfa_token, null)
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle("Require MFA Token")
                .setMessage("An MFA token is required, please enter it now.")
        dialog.setView(view)
        val mfaInput = view.findViewById<EditText>(R.id.mfaTokenInput)
        mfaInput.requestFocus()
        dialog.setPositiveButton("Sign in") { dialog, which ->
            val token = mfaInput.text.toString()
            if (token.isNotEmpty()) {
                presenter.mfaLoginPressed(token, googleToken)
            } else {
                isLoading = false
            }
        }.setNegativeButton("Cancel") { dialog, which ->
            isLoading = false
            dialog?.dismiss()
        }.setOnCancelListener {
            isLoading = false
        }

        val alert = dialog.create()
        // Opens the soft keyboard with the dialog so the focused token field can be typed into at
        // once.
        alert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        alert.show()
    }

    private fun displayStagingToggleAlert(isOn: Boolean) {
        // Builds a new presenter, stores the environment choice and resets analytics clients, then
        // asks for a restart; Restart removes the task and exits the process.
        presenter = LoginPresenter(this, requireContext())
        toggleStagingEnvironment(isOn)
        Analytics.resetClients()
        val dialog = AlertDialog.Builder(requireContext())
                .setMessage("Budgetly needs to restart to change the environment. Tap restart for this setting to take effect.")
                .setPositiveButton("Restart", { dialog, which ->
                    this.requireActivity().finishAndRemoveTask()
                    System.exit(0)
                })
                .create()
        dialog.show()
    }

    private fun toggleStagingEnvironment(isOn: Boolean) {
        // The choice is stored through PreferenceService.
        preferences.stagingEnvironment = isOn
    }

    private fun handleSignInResult(result: GoogleSignInResult) {
        Timber.d("handleSignInResult: " + result.isSuccess)
        if (result.isSuccess) {
            // The account is stored in Session before its token is checked, so it is kept even
            // when no token follows.
            val acct = result.signInAccount
            Session.googleAccount = acct
            googleToken = acct?.idToken
            // A successful result can still lack an ID token; in that case only the loading state
            // is cleared.
            if (googleToken != null) {
                Timber.d("Got Token, logging in")
                presenter.login(googleToken!!)
            } else {
                isLoading = false
            }
        } else {
            isLoading = false
            // A failed sign-in is logged with its status and the buttons are enabled again.
            Timber.e(result.status.toString())
        }
    }

    private fun hideKeyboard() {
        val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the fragment view's window token when the view exists.
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view!!.windowToken, 0)
        } else {
            inputManager.hideSoftInputFromWindow(View(requireContext()).windowToken, 0)
        }
    }
}
