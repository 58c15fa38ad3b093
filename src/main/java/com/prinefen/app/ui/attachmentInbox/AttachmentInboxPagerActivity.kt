/*
 * Hosts a tabbed pager of attachment lists and a speed-dial add button for taking a photo, picking
 * an image or PDF, or choosing an existing attachment from another inbox screen. The user, display
 * mode and start mode arrive as intent extras and are restored from the saved-state bundle after
 * recreation. The display mode decides the title, the tabs, which speed-dial actions appear, the
 * picker intent and the result sent back on dismissal. Each picker is launched with
 * startActivityForResult, and onActivityResult hands the outcome to the presenter, whose callbacks
 * show a dialog or snackbar and push the current display mode into the pages through reloadPages.
 * tempPhotoPath and displayMode are mutable state shared across these launch and callback steps.
 */
package com.prinefen.app.ui.attachmentInbox

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.MenuItem
import android.view.Window
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.prinefen.app.R
import com.prinefen.app.adapters.PagerAdapter
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.ImageUploadHelpers
import com.prinefen.app.ui.base.ProtectedBaseActivity
import java.io.File
import java.io.IOException

class AttachmentInboxPagerActivity: ProtectedBaseActivity(), AttachmentInbox.ActivityListener {

    companion object {
        /**
         * These keys serve both as intent extras and as saved-state keys. ARG_PAGE is read from
         * the intent in onCreate but newIntent never writes it, so fresh launches from newIntent
         * open on page 0.
         */
        private const val ARG_USER = "prinefen-user"
        private const val ARG_DISPLAY_MODE = "prinefen-attachments-display-mode"
        private const val ARG_START_MODE = "prinefen-attachments-start-mode"
        private const val ARG_PAGE = "prinefen-selected-page"
        private const val ARG_TEMP_PHOTO_PATH = "prinefen-temp-photo-path"

        /**
         * These result keys are written by finishAndReturnAttachmentId and read back in
         * onActivityResult, so this screen can be both the caller and the callee of an inbox
         * selection.
         */
        const val INTENT_ATTACHMENT_ID_SELECTED = "prinefen-attachment-id-selected"
        const val INTENT_ATTACHMENT_ID_FOR_TX = "prinefen-attachment-id-for-tx"

        /**
         * Request codes are matched in onActivityResult; INTENT_ATTACHMENT_UPDATED is only matched
         * there, and this class launches nothing with it.
         */
        const val INTENT_REQUEST_IMAGE_CAPTURE = 200
        const val INTENT_REQUEST_PHOTO_GALLERY = 300
        const val INTENT_REQUEST_ATTACHMENT_INBOX = 400
        const val INTENT_ATTACHMENT_UPDATED = 100

        private const val TEMP_PHOTO_PREFIX = "temp-photo"

        /**
         * With the default StartMode.None, checkAndExecuteStartMode launches nothing and the
         * screen just shows its tabs.
         */
        fun newIntent(user: User,
                      displayMode: AttachmentDisplayMode,
                      startMode: AttachmentInbox.StartMode = AttachmentInbox.StartMode.None,
                      context: Context
        ) : Intent {
            return Intent(context, AttachmentInboxPagerActivity::class.java).apply {
                putExtra(ARG_USER, user)
                putExtra(ARG_DISPLAY_MODE, displayMode)
                putExtra(ARG_START_MODE, startMode)
            }
        }
    }

    private val toolbar: Toolbar by lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }

    private val tabLayout by lazy {
        findViewById<TabLayout>(R.id.tabLayout)!!
    }

    private val pager: ViewPager by lazy {
        findViewById<ViewPager>(R.id.pager)!!
    }

    /**
     * Assigned at the top of onCreate before any setup method runs; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var user: User
    private lateinit var displayMode: AttachmentDisplayMode
    private lateinit var startMode: AttachmentInbox.StartMode

    /**
     * Holds a "file:"-prefixed absolute path set by createImageFile just before the camera
     * launches. It is saved in onSaveInstanceState because the activity may be recreated while the
     * camera app is in front, and the capture branch of onActivityResult parses it back into a
     * Uri.
     */
    private var tempPhotoPath: String? = null
    private lateinit var pagerAdapter: PagerAdapter

    /**
     * The most recent dialog from displayAlert, dismissed before new feedback is shown and in
     * onDestroy so no dialog outlives the window.
     */
    internal var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attachment_inbox)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val page: Int

        // Saved state wins over the intent, so a display mode changed by a cash-transaction upload
        // survives recreation instead of reverting to the launch value.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(ARG_USER)!!
            displayMode = savedInstanceState.getSerializable(ARG_DISPLAY_MODE) as AttachmentDisplayMode
            startMode = savedInstanceState.getSerializable(ARG_START_MODE) as AttachmentInbox.StartMode
            page = savedInstanceState.getInt(ARG_PAGE, 0)
            tempPhotoPath = savedInstanceState.getString(ARG_TEMP_PHOTO_PATH)
        } else {
            user = intent.getParcelableExtra(ARG_USER)!!
            displayMode = intent.getSerializableExtra(ARG_DISPLAY_MODE) as AttachmentDisplayMode
            startMode = intent.getSerializableExtra(ARG_START_MODE) as AttachmentInbox.StartMode
            page = intent.getIntExtra(ARG_PAGE, 0)
        }

        setupTitle(displayMode)
        setupAddButton(displayMode)
        setupViewPager(displayMode)
        // Applied after setupViewPager has attached the adapter, so the page index refers to real
        // pages.
        pager.currentItem = page
        // Start modes run only on first creation; without this check a rotation would relaunch the
        // camera or picker.
        if (savedInstanceState == null) checkAndExecuteStartMode(startMode)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_USER, user)
        outState.putSerializable(ARG_DISPLAY_MODE, displayMode)
        outState.putSerializable(ARG_START_MODE, startMode)
        outState.putInt(ARG_PAGE, pager.currentItem)
        outState.putString(ARG_TEMP_PHOTO_PATH, tempPhotoPath)
    }

    override fun onDestroy() {
        alertDialog?.dismiss()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored entirely; a temp photo file created for a
        // cancelled capture is left in place.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                INTENT_ATTACHMENT_UPDATED -> {
                    // A success result without data does not trigger a reload.
                    data?.let { reloadPages(displayMode) }
                }
                INTENT_REQUEST_IMAGE_CAPTURE -> {
                    // Because the stored path starts with "file:", parsing yields a file-scheme
                    // Uri, e.g. "file:/storage/.../temp-photo123.jpg".
                    val imageUri = Uri.parse(tempPhotoPath)
                    val base64Image = ImageUploadHelpers.convertUriToBase64EncodedString(imageUri, contentResolver, this)
                    uploadAttachment(base64Image, "jpg", displayMode)
                }
                INTENT_REQUEST_PHOTO_GALLERY -> {
                    data?.data?.let {
                        // The extension comes from the resolved MIME type, falling back to the URI text.
                        val ext = contentResolver.getType(it)?.let { type -> MimeTypeMap.getSingleton().getExtensionFromMimeType(type) }
                                ?: MimeTypeMap.getFileExtensionFromUrl(it.toString())
                        val base64Image = ImageUploadHelpers.convertUriToBase64EncodedString(it, contentResolver, this)
                        uploadAttachment(base64Image, ext, displayMode)
                    }
                }
                INTENT_REQUEST_ATTACHMENT_INBOX -> {

                    data?.let {
                        // The safe cast gives null when the extra is missing or is not an Int, in
                        // which case nothing is attached.
                        val attachmentId = it.extras?.get(INTENT_ATTACHMENT_ID_SELECTED) as? Int
                        attachmentId?.let {
                            // txId is optional here; only the non-cash path of
                            // processAttachmentIdSelectedFromInbox requires it.
                            val txId = data.extras?.get(INTENT_ATTACHMENT_ID_FOR_TX) as? Int
                            processAttachmentIdSelectedFromInbox(it, txId, displayMode)
                        }
                    }
                    
                }
            }
        }
    }

    /**
     * The result code and intent come from the display mode, so back and the up arrow report the
     * same result to the caller.
     */
    private fun dismissScreen(displayMode: AttachmentDisplayMode) {
        val (requestCode, intent) = displayMode.getIntentForActivityDismiss()
        setResult(requestCode, intent)
        finish()
    }

    override fun onBackPressed() {
        dismissScreen(displayMode)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                dismissScreen(displayMode)
            }
        }
        // The home case still falls through to the superclass, and its return value is what the
        // menu system receives.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes with the selected attachment as the result
     *
     * @param attachmentId The attachment ID to return back to the initiating activity/fragment
     */
    override fun finishAndReturnAttachmentId(attachmentId: Int, txId: Int?) {
        val data = Intent()
        data.putExtra(INTENT_ATTACHMENT_ID_SELECTED, attachmentId)
        // The transaction extra is added only when present, so a caller reading it with a safe
        // cast gets null otherwise.
        txId?.let {
            data.putExtra(INTENT_ATTACHMENT_ID_FOR_TX, it)
        }
        this.setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun setupTitle(displayMode: AttachmentDisplayMode) {
        supportActionBar?.title = displayMode.getTabTitle()
    }
    /**
     * The pages come from the display mode's fragment view models; this adapter's item list is
     * what reloadPages walks later.
     */
    private fun setupViewPager(displayMode: AttachmentDisplayMode) {
        pagerAdapter = PagerAdapter(supportFragmentManager).also { adapter ->
            displayMode.getFragmentViewModels(user).forEach {
                adapter.addFragment(it.fragment, it.position, it.title)
            }
        }

        pager.adapter = pagerAdapter
        // Tabs are created from the adapter's pages and take their titles from it.
        tabLayout.setupWithViewPager(pager)
    }

    private fun setupAddButton(displayMode: AttachmentDisplayMode) {
        // The action ids 0, 1 and 2 must match the when in the selection listener below, or a tap
        // launches the wrong picker.
        val cameraAction = SpeedDialActionItem.Builder(0, R.drawable.ic_camera)
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setFabImageTintColor(ResourcesCompat.getColor(resources, R.color.tintFaded, theme))
                .setLabel("Take Photo")
                .setLabelColor(ResourcesCompat.getColor(resources, R.color.text, theme))
                .create()

        val photoGalleryAction = SpeedDialActionItem.Builder(1, R.drawable.ic_photo_gallery)
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setFabImageTintColor(ResourcesCompat.getColor(resources, R.color.tintFaded, theme))
                .setLabel("Open Photo Gallery")
                .setLabelColor(ResourcesCompat.getColor(resources, R.color.text, theme))
                .create()

        val attachmentInboxSelectionAction = SpeedDialActionItem.Builder(2, R.drawable.ic_attachment_inbox)
                .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, theme))
                .setFabImageTintColor(ResourcesCompat.getColor(resources, R.color.tintFaded, theme))
                .setLabel("Attachment Inbox")
                .setLabelColor(ResourcesCompat.getColor(resources, R.color.text, theme))
                .create()

        findViewById<SpeedDialView>(R.id.addAttachmentButton).setOnActionSelectedListener {
            when (it.id) {
                0 -> dispatchTakePictureIntent()
                1 -> dispatchPhotoGalleryIntent()
                2 -> dispatchAttachmentInboxSelectionIntent()
            }
            // Returning false lets the speed dial close after an action is chosen.
            false
        }

        /**
         * Display modes that offer no speed dial buttons hide the add button
         */
        val buttons = displayMode.getAttachmentSpeedDialButtons(
                cameraAction, photoGalleryAction, attachmentInboxSelectionAction)

        // A null list hides the button, while an empty list leaves it visible with no actions.
        if (buttons != null) {
            buttons.forEach {
                findViewById<SpeedDialView>(R.id.addAttachmentButton).addActionItem(it)
            }
        } else {
            findViewById<SpeedDialView>(R.id.addAttachmentButton).hide()
        }
    }

    /**
     * Created with the activity instance, so a presenter request pending at recreation calls back
     * on the old instance.
     */
    private var presenter = AttachmentInboxPagerPresenter()

    private fun checkAndExecuteStartMode(startMode: AttachmentInbox.StartMode) {
        when (startMode) {
            is AttachmentInbox.StartMode.StartCamera -> dispatchTakePictureIntent()
            is AttachmentInbox.StartMode.StartGallery -> dispatchPhotoGalleryIntent()
            is AttachmentInbox.StartMode.StartAttachmentInbox -> dispatchAttachmentInboxSelectionIntent()
            else -> {}
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile inserts random digits between prefix and suffix, e.g.
        // temp-photo4821937.jpg. If getExternalFilesDir returns null, the file goes to the system
        // temp directory.
        val imageFile = File.createTempFile(TEMP_PHOTO_PREFIX, ".jpg", storageDir)

        // The "file:" prefix is what lets Uri.parse in onActivityResult produce a file Uri from
        // this path.
        tempPhotoPath = "file:" + imageFile.absolutePath
        return imageFile
    }

    private fun dispatchTakePictureIntent() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->

            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(packageManager)?.also {

                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    null
                }

                // Continue only if the File was successfully created
                photoFile?.also {

                    // getUriForFile throws IllegalArgumentException when the file lies outside the
                    // paths configured for this authority, which triggers the fallback.
                    val photoURI: Uri = try {
                        FileProvider.getUriForFile(
                                this,
                                "com.prinefen.fileprovider",
                                photoFile)
                    } catch (e: IllegalArgumentException) {

                        // Fall back to a plain file URI, resetting the VM policy so it can be shared
                        val builder = StrictMode.VmPolicy.Builder()
                        StrictMode.setVmPolicy(builder.build())
                        Uri.fromFile(photoFile)
                    }

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, INTENT_REQUEST_IMAGE_CAPTURE)
                }
            }
        }
    }

    private fun dispatchPhotoGalleryIntent() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // The wildcard type plus EXTRA_MIME_TYPES limits the picker to images and PDFs.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf"))
        startActivityForResult(intent, INTENT_REQUEST_PHOTO_GALLERY)
    }

    private fun dispatchAttachmentInboxSelectionIntent() {
        // The target screen and its extras come from the display mode; the reply arrives under
        // INTENT_REQUEST_ATTACHMENT_INBOX.
        val intent = displayMode.getIntentForAttachmentInboxSelectionAction(user, this)
        startActivityForResult(intent, INTENT_REQUEST_ATTACHMENT_INBOX)
    }

    private fun uploadAttachment(
            base64EncodedFile: String,
            fileType: String,
            displayMode: AttachmentDisplayMode) {

        // Blocks all user interaction while uploading for cash transactions

        val blockUserInteraction = displayMode is AttachmentDisplayMode.ShowAttachmentsOnCashTransaction

        displayUploadingAlert(blockUserInteraction)
        // The callback receives an ApiResponse, and the branches below depend on the display mode
        // captured at upload time.
        presenter.createAttachment(userId = user.id,
                encodedAttachment = base64EncodedFile,
                filetypeExtension = fileType) {
            when(it) {
                is ApiResponse.Success -> {
                    // In transaction mode the new attachment is linked with a second request, and
                    // that callback's outcome is not inspected before reporting completion.
                    if (displayMode is AttachmentDisplayMode.ShowAttachmentsOnTransaction) {
                        val transactionId = displayMode.txId
                        val attachmentId = it.value.id
                        presenter.attachToTransaction(transactionId, attachmentId) {
                            displayCompletedAlert()
                            reloadPages(displayMode)
                        }
                    } else if (displayMode is AttachmentDisplayMode.ShowAttachmentsOnCashTransaction){
                        // Cash-transaction attachments live only in the display mode. The new
                        // attachment is appended to a copy, e.g. two existing plus the upload
                        // gives three, and the field is replaced so later uploads and saved state
                        // see the longer list.
                        val allAttachments = mutableListOf<Attachment>().apply {
                            addAll(displayMode.attachments)
                            add(it.value)
                        }
                        val newDisplayMode = AttachmentDisplayMode.ShowAttachmentsOnCashTransaction(allAttachments)
                        this@AttachmentInboxPagerActivity.displayMode = newDisplayMode
                        displayCompletedAlert()
                        reloadPages(newDisplayMode)
                    }
                    else {
                        displayCompletedAlert()
                        reloadPages(displayMode)
                    }
                }
                is ApiResponse.Failure -> {
                    // Dismissing here ends the blocking dialog. In non-blocking mode the error
                    // snackbar replaces the indefinite uploading one.
                    alertDialog?.dismiss()
                    displaySnackbar(it.exception.localizedMessage, Snackbar.LENGTH_INDEFINITE)
                }
            }
        }
    }

    private fun processAttachmentIdSelectedFromInbox(
            attachmentId: Int,
            txId: Int?,
            displayMode: AttachmentDisplayMode) {

        // For cash transactions the selected attachment is only added to the displayed list
        // instead of being attached to a transaction

        if (displayMode is AttachmentDisplayMode.ShowAttachmentsOnCashTransaction) {
            // The getAttachment callback may deliver null, in which case the list is unchanged but
            // completion is still shown.
            displayUploadingAlert(true, "Attaching...")
            presenter.getAttachment(attachmentId = attachmentId) {
                val newList = mutableListOf<Attachment>().apply {
                    addAll(displayMode.attachments)
                    it?.let { add(it) }
                }
                val newDisplayMode = AttachmentDisplayMode.ShowAttachmentsOnCashTransaction(newList)
                this.displayMode = newDisplayMode
                displayCompletedAlert()
                reloadPages(newDisplayMode)
            }
        } else {
            displayUploadingAlert(true, "Attaching...")
            // Outside cash mode, the inbox result must carry a transaction id; a missing one
            // throws a NullPointerException here.
            presenter.attachToTransaction(txId!!, attachmentId) {
                alertDialog?.dismiss()
                displayCompletedAlert("Attachment completed")
                reloadPages(displayMode)
            }
        }
    }

    /**
     * The dialog is not cancelable, so the user cannot close it; only a later dismiss call in code
     * does.
     */
    private fun displayAlert(title: String, message: String) {
        alertDialog = AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .show()
    }

    /**
     * Any previous dialog is dismissed first so two blocking dialogs never stack; the indefinite
     * snackbar stays until another snackbar replaces it.
     */
    private fun displayUploadingAlert(blockUserInteraction: Boolean, title: String = "Uploading...") {
        alertDialog?.dismiss()
        if (blockUserInteraction) {
            displayAlert(title, "Please wait")
        } else {
            displaySnackbar(title, Snackbar.LENGTH_INDEFINITE, R.color.pastelYellow400, R.color.purpleDark)
        }
    }

    /**
     * Closes any blocking dialog and shows a short snackbar, which also replaces an indefinite
     * uploading snackbar.
     */
    private fun displayCompletedAlert(title: String = "Upload completed") {
        alertDialog?.dismiss()
        displaySnackbar(title, Snackbar.LENGTH_SHORT, R.color.pastelGreen400, R.color.white)
    }

    private fun displaySnackbar(text: String,
                                length: Int,
                                color: Int = R.color.pastelYellow400,
                                textColor: Int = R.color.black100) {

        // Anchored to the pager, so the snackbar appears in this screen's layout.
        val snackbar = Snackbar.make(pager, text, length)
        val sbView = snackbar.view
        // snackbar_text is the Material library's id for the snackbar's message view, used here to
        // recolor the text.
        val textView = sbView.findViewById(R.id.snackbar_text) as TextView

        sbView.setBackgroundColor(ContextCompat.getColor(this, color))
        textView.setTextColor(ContextCompat.getColor(this, textColor))
        snackbar.show()
    }

    /**
     * Walks every adapter position; getItem returns the page at that index, and pages that do not
     * implement AttachmentInbox.View are skipped by the safe cast.
     */
    internal fun reloadPages(displayMode: AttachmentDisplayMode) {
        (0 until pagerAdapter.count).forEach {
            val view = pagerAdapter.getItem(it) as? AttachmentInbox.View
            // The mode is pushed before reload so each page reloads using the new mode, such as
            // the extended cash-transaction list.
            view?.changeDisplayMode(displayMode)
            view?.reload()
        }
    }
}
