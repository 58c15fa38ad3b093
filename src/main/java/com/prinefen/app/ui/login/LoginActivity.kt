/*
 * Hosts the login screen as one fragment and, once that fragment reports a signed-in user,
 * replaces the whole task with the main screen. The same tag string names the fragment for the add
 * transaction and for saving and restoring it, so those three uses must stay in step.
 */
package com.prinefen.app.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.mainActivity.MainActivity

class LoginActivity : AppCompatActivity(), Login.Listener {

    companion object {
        fun newIntent(context: Context) =
                Intent(context, LoginActivity::class.java)
    }

    private lateinit var fragment: LoginFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE

        // After recreation, the saved instance is reused instead of building a second fragment.
        fragment = if (savedInstanceState != null) {
            supportFragmentManager.getFragment(savedInstanceState, "LoginFragment") as LoginFragment
        } else {
            LoginFragment.newInstance()
        }

        // A restored fragment is already attached, and adding it again would throw, so only a new
        // one is added.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, fragment, "LoginFragment")
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, "LoginFragment", fragment)
        }
    }

    override fun launchAccountForUser(user: User) {
        // Clearing the task and finishing means Back cannot return to the login screen.
        startActivity(MainActivity.newIntent(user, null, this)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        finish()
    }
}
