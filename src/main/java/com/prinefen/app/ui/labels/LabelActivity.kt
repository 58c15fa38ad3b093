/*
 * Shows a LabelFragment for one User and a list of label strings passed in through the Intent from
 * newIntent. It returns the fragment's selected labels to the caller as the activity result. The
 * user, labels and fragment are written to the saved state and restored when the activity is
 * recreated, so the same fragment instance is reattached. The back button and the toolbar home
 * button both finish through labelsSelected, which always sets RESULT_OK.
 */
package com.prinefen.app.ui.labels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity
import timber.log.Timber

class LabelActivity : ProtectedBaseActivity() {

    companion object {
        /**
         * These keys serve both as Intent extras and as saved-state bundle keys.
         */
        private const val ARG_USER = "prinefen-user-id"
        private const val ARG_LABELS = "prinefen-tx-labels"
        /**
         * The caller reads this key from the result Intent.
         */
        const val ARG_NEW_LABELS = "prinefen-tx-new-labels"

        fun newIntent(user: User, labels: ArrayList<String>, context: Context) : Intent {
            return Intent(context, LabelActivity::class.java).apply {
                putExtra(ARG_USER, user)
                putExtra(ARG_LABELS, labels)
            }
        }
    }

    private lateinit var mFragment: LabelFragment

    private lateinit var mUser : User
    private lateinit var mLabels : ArrayList<String>

    private val toolbar : Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)

        setSupportActionBar(toolbar)

        supportActionBar?.title = "Labels"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (savedInstanceState != null) {
            // The !! throws if a key is missing. onSaveInstanceState writes both keys.
            mUser = savedInstanceState.getParcelable(ARG_USER)!!
            mLabels = savedInstanceState.getStringArrayList(ARG_LABELS)!!

            // Uses the same tag as add and putFragment, so the saved fragment instance is
            // recovered.
            mFragment = supportFragmentManager.getFragment(savedInstanceState, "LabelFragment") as LabelFragment
        } else {
            mUser = intent.getParcelableExtra(ARG_USER)!!
            mLabels = intent.getStringArrayListExtra(ARG_LABELS)!!

            mFragment = LabelFragment.newInstance(mUser, mLabels)

        }

        // Skips adding a restored fragment that is already attached, so it is not added twice.
        if (!mFragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content_frame, mFragment, "LabelFragment").commit()
        }
    }

    override fun onSaveInstanceState (outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mFragment.isAdded) {
            supportFragmentManager.putFragment(outState, "LabelFragment", mFragment)
        }

        outState.putParcelable(ARG_USER, mUser)
        outState.putStringArrayList(ARG_LABELS, mLabels)
    }

    private fun labelsSelected() {
        Timber.i("Setting Result for Labels")
        val intent = Intent()
        // Reads the fragment's selection at the moment of finishing.
        intent.putExtra(ARG_NEW_LABELS, mFragment.selectedLabels)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        // Does not call super. labelsSelected finishes the activity, so leaving by back still
        // returns the labels with RESULT_OK.
        labelsSelected()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            Timber.i("onHomePressed")
            labelsSelected()
        }
        // Returns the superclass result even after the home button was handled.
        return super.onOptionsItemSelected(item)
    }
}
