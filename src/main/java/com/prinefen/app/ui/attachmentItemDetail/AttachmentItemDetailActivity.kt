/*
 * Hosts the attachment detail fragment and closes with RESULT_OK once that fragment reports an
 * update. newIntent stores the user and attachment id as extras. onCreate reads them from the
 * saved bundle when one exists and from the intent otherwise, and onSaveInstanceState writes them
 * back under the same keys along with the fragment.
 */
package com.prinefen.app.ui.attachmentItemDetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.base.ProtectedBaseActivity

class AttachmentItemDetailActivity : ProtectedBaseActivity(), AttachmentItemDetail.Listener {
    private lateinit var user: User
    private var attachmentId: Int = 0
    private lateinit var mFragment: AttachmentItemDetailFragment

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basic_container)
        setSupportActionBar(toolbar)

        supportActionBar?.title = "Attachment Detail"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (savedInstanceState != null) {
            // The !! throws if the bundle lacks a user, but onSaveInstanceState always writes one.
            user = savedInstanceState.getParcelable<User>(ARG_USER)!!
            attachmentId = savedInstanceState.getInt(ARG_ATTACHMENT_ID)
            mFragment = supportFragmentManager.getFragment(
                savedInstanceState,
                "AttachmentItemDetailFragment"
            ) as AttachmentItemDetailFragment
        } else {
            user = intent.getParcelableExtra<User>(ARG_USER)!!
            // A missing id extra falls back to 0.
            attachmentId = intent.getIntExtra(ARG_ATTACHMENT_ID, 0)

            mFragment = AttachmentItemDetailFragment.newInstance(user, attachmentId)
        }

        // After a restore the fragment may already be attached, so adding it again is skipped.
        if (!mFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_frame, mFragment, "AttachmentItemDetailFragment").commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // putFragment needs a fragment that is attached to this manager, hence the isAdded check.
        if (mFragment.isAdded) {
            supportFragmentManager.putFragment(
                outState,
                "AttachmentItemDetailFragment",
                mFragment
            )
        }
        outState.putParcelable(ARG_USER, user)
        outState.putInt(ARG_ATTACHMENT_ID, attachmentId)
    }

    override fun attachmentUpdated() {
        // The empty Intent carries no data, so the caller sees only the OK result.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    companion object {
        private const val ARG_USER = "prinefen-user"
        private const val ARG_ATTACHMENT_ID = "prinefen-attachment-id"
        fun newIntent(user: User, attachmentId: Int, context: Context): Intent {
            val intent = Intent(context, AttachmentItemDetailActivity::class.java)
            intent.putExtra(ARG_USER, user)
            intent.putExtra(ARG_ATTACHMENT_ID, attachmentId)
            return intent
        }
    }
}
