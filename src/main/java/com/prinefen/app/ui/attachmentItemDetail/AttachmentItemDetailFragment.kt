/*
 * Shows one attachment's details, lets the user edit its title, save or delete it, and previews
 * its image. The fragment builds a presenter bound to itself, and the presenter answers by
 * assigning viewState, whose setter renders each state into the data-bound view model. Arguments
 * from newInstance supply the user and attachment id read in onCreate, and the host activity must
 * implement the listener. The fragment is also the Glide listener for the preview, replacing the
 * placeholder text on failure or success.
 */
package com.prinefen.app.ui.attachmentItemDetail

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition
import com.prinefen.app.R
import com.prinefen.app.data.source.models.User
import com.prinefen.app.databinding.AttachmentItem
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.views.custom_components.LoadingButton

class AttachmentItemDetailFragment : BaseFragment(), AttachmentItemDetail.View, RequestListener<Drawable> {

    /**
     * The presenter drives the screen only by assigning this property, and the setter renders each
     * state. The initial Loading value is not rendered, because the initializer bypasses the
     * setter.
     */
    override var viewState: AttachmentItemDetail.ViewState = AttachmentItemDetail.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    // The stored flag is kept, but activity is reported from the fragment's attached state.
    override var isActive: Boolean = false
        get() = isAdded

    /**
     * Set in onAttach from the host activity and cleared in onDetach, so Saved notifications after
     * detaching go nowhere.
     */
    var listener: AttachmentItemDetail.Listener? = null

    /**
     * Created lazily on first use in onActivityCreated, passing this fragment as the view it
     * updates.
     */
    private val presenter: AttachmentItemDetailPresenter by lazy {
        AttachmentItemDetailPresenter(this)
    }

    /**
     * Assigned in onCreateView; render writes to it, so states must not arrive before the view is
     * inflated.
     */
    lateinit var mBindings: AttachmentItem

    /**
     * Null until the first Data state, so the click handlers and the other states do nothing
     * before data arrives.
     */
    private var viewModel: AttachmentItemDetailViewModel? = null
    private var user: User? = null
    /**
     * Stays 0 when no arguments were supplied.
     */
    private var attachmentId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The !! throws when the arguments hold no user under ARG_USER.
            user = it.getParcelable<User>(ARG_USER)!!
            attachmentId = it.getInt(ARG_ATTACHMENT_ID)

            view
        }
    }

    /**
     * The view exists by now, so the click handlers can be wired. The fetch starts last, after the
     * buttons are ready.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<LoadingButton>(R.id.saveButton).setOnClickListener {
            viewModel?.let { presenter.updateAttachment(it) }
        }

        requireView().findViewById<Button>(R.id.buttonSuggestFilename).setOnClickListener {
            displayDeleteAttachmentAlert()
        }

        // Opening the original URL here is also the fallback offered when the preview cannot load.
        requireView().findViewById<ConstraintLayout>(R.id.attachment_preview_liner_layout).setOnClickListener {
            viewModel?.imageUrl?.let { openUrlInBrowser(it) }
        }

        presenter.fetchAttachment(attachmentId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBindings = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_attachment_item_detail,
            container, false
        )

        return mBindings.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement the listener, or attaching fails at once with a
        // RuntimeException.
        if (context is AttachmentItemDetail.Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement AttachmentItemDetail.Listener")
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    private fun render(viewState: AttachmentItemDetail.ViewState) {
        when (viewState) {
            is AttachmentItemDetail.ViewState.Data -> {
                // Each Data state replaces the view model and rebinds it, so later title edits and
                // saves use this new instance.
                viewModel = viewState.viewModel
                mBindings.attachment = viewModel

                viewModel?.loading = false

                // The preview downloads only when the attachment has an original URL.
                viewModel?.imageUrl?.let {
                    downloadImage(it)
                }
            }
            is AttachmentItemDetail.ViewState.Loading -> {
                viewModel?.loading = true
            }
            is AttachmentItemDetail.ViewState.Saving -> {
                viewModel?.loading = true
            }
            is AttachmentItemDetail.ViewState.Saved -> {
                // Saved follows a successful update or delete, and the host hears
                // attachmentUpdated in both cases.
                viewModel?.loading = true
                listener?.attachmentUpdated()
            }
            is AttachmentItemDetail.ViewState.Error -> {
                // Error clears loading so the user can try again; the state's message is not shown
                // here.
                viewModel?.loading = false
            }
        }
    }

    private fun downloadImage(url: String) {
        // With this fragment as the request listener, onLoadFailed and onResourceReady below
        // handle the outcome.
        Glide.with(this)
            .load(url)
            .listener(this)
            .into(requireView().findViewById<ImageView>(R.id.attachment_preview))
    }

    private fun displayDeleteAttachmentAlert() {
        // Delete sits on the negative button and Cancel on the neutral one. Deleting runs only
        // once a view model has loaded.
        AlertDialog.Builder(context)
            .setMessage("Delete attachment?")
            .setNegativeButton("Delete") { dialog, which ->
                viewModel?.let { presenter.deleteAttachment(it) }
                dialog?.dismiss()
            }
            .setNeutralButton("Cancel") { dialog, which ->
                dialog?.dismiss()
            }
            .show()
    }

    private fun openUrlInBrowser(url: String) {
        CustomTabsIntent.Builder().build().launchUrl(requireContext(), Uri.parse(url))
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        requireView().findViewById<TextView>(R.id.image_icon_text_view).text = "Could not provide a preview for this document. \nTap to open in browser."
        // Returning false lets Glide continue its own failure handling on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {

        // Returning true below tells Glide the result is handled. The drawable is therefore placed
        // into the target here with a 200 ms cross-fade, and the placeholder text is hidden.
        resource?.let {
            requireView().findViewById<TextView>(R.id.image_icon_text_view).visibility = View.GONE
            target?.onResourceReady(resource, DrawableCrossFadeTransition(200, isFirstResource))
        }

        return true
    }

    companion object {
        private const val ARG_USER = "prinefen-user"
        private const val ARG_ATTACHMENT_ID = "prinefen-attachment-id"

        /**
         * The user and id are stored in the arguments bundle, which survives fragment recreation
         * and is read back in onCreate.
         */
        fun newInstance(user: User, attachmentId: Int) =
            AttachmentItemDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_USER, user)
                    putInt(ARG_ATTACHMENT_ID, attachmentId)
                }
            }
    }
}
