/*
 * Runs the attachment jobs from the dashboard widgets: listing the inbox pages, uploading a camera
 * photo and a picked PDF, attaching an inbox file to a transaction, and renaming and deleting on
 * the detail screen. The tests add attachment records straight into AppHost.store and find
 * dashboard widgets by their view holder class. They move between activities by reading the next
 * started intent from Robolectric's shadow and starting it through AppHost. pickNewestFromInbox
 * covers the speed dial, the inbox selection and the hand-back of its result for a transaction's
 * attachments screen.
 */
package com.prinefen.app.jobs.attachments

import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.ui.attachmentInbox.AttachmentInboxFragment
import com.prinefen.app.ui.attachmentInbox.AttachmentInboxPagerActivity
import com.prinefen.app.ui.attachmentItemDetail.AttachmentItemDetailActivity
import com.prinefen.app.ui.attachmentItemDetail.AttachmentItemDetailFragment
import com.prinefen.app.ui.dashboard.adapters.AttachmentInboxWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.adapters.AttachmentUploadWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.adapters.RecentTxsWidgetDelegateAdapter
import com.prinefen.app.ui.transactionDetail.TxDetailActivity
import com.prinefen.stubserver.AttachmentRec
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * An inbox screen holds one AttachmentInboxFragment per page. The inbox test expects two pages,
 * unassigned then all, and the selection screen expects exactly one.
 */
private fun pages(inbox: Activity) =
    (inbox as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<AttachmentInboxFragment>()

/**
 * The list is laid out again on every fetch, so view holders exist for the positions that
 * findViewHolderForAdapterPosition looks up.
 */
private fun list(page: AttachmentInboxFragment) = page.requireView().findViewById<RecyclerView>(R.id.attachmentsList).also { AppHost.layOut(it, 3000) }

/** Taps the newest attachment of a page (the pages list oldest first). */
private fun tapNewest(page: AttachmentInboxFragment) = list(page).let { it.findViewHolderForAdapterPosition(it.adapter!!.itemCount - 1)!!.itemView.performClick() }

/** On a transaction's attachments screen, picks the inbox's newest file through the speed dial, and waits until the screen lists it. */
internal fun pickNewestFromInbox(screen: Activity) {
    // Tapping the speed dial's action with view id 2 starts the inbox selection for a result.
    val dial = screen.findViewById<SpeedDialView>(R.id.addAttachmentButton)
    dial.open()
    dial.findViewById<FabWithLabelView>(2).fab.performClick()
    // Robolectric records an activity started for a result but does not launch it, so the
    // selection screen is started by hand from the recorded intent.
    val select = shadowOf(screen).nextStartedActivityForResult
    val selection = AppHost.start(select.intent)
    val page = pages(selection).single()
    AppHost.waitFor { list(page).adapter!!.itemCount > 0 }
    tapNewest(page)
    // Tapping an item in selection mode must finish the selection screen at once, with its result
    // ready to hand back.
    assertTrue(selection.isFinishing)
    shadowOf(screen).receiveResult(select.intent, shadowOf(selection).resultCode, shadowOf(selection).resultIntent)
    // The wait ends when the transaction's own page lists exactly one attachment, the picked one.
    AppHost.waitFor { list(pages(screen).single()).adapter!!.itemCount == 1 }
}

@RunWith(RobolectricTestRunner::class)
class AttachmentsJobsTest {

    /**
     * Polls until a laid-out dashboard row is bound to the requested view holder class. The tall
     * layout is needed because a RecyclerView only binds views for the positions it lays out, so
     * widgets low on the dashboard would otherwise have none.
     */
    private fun <T : RecyclerView.ViewHolder> widget(main: Activity, type: Class<T>): T {
        var found: T? = null
        val list = main.findViewById<RecyclerView>(R.id.dashboardList)
        AppHost.idleUntil {
            AppHost.layOut(list, 30000)
            found = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance(type).firstOrNull()
            found != null
        }
        return found!!
    }

    private fun filename(detail: Activity) = (detail as AppCompatActivity).supportFragmentManager.fragments
        .filterIsInstance<AttachmentItemDetailFragment>().single().mBindings.filenameValue.text.toString()

    /**
     * Adds a PDF record with a fresh id directly to the store and returns that same object. A null
     * txId leaves it unassigned, so it belongs on the unassigned page.
     */
    private fun add(title: String, txId: Int? = null) = AppHost.store.let { s ->
        AttachmentRec(s.newId(), title, "$title.pdf", "application/pdf", "%PDF-1.4".toByteArray(), txId, 1_700_000_000, 1_700_000_000)
            .also { s.attachments += it }
    }

    private fun openInbox(main: Activity): Activity {
        widget(main, AttachmentInboxWidgetDelegateAdapter.TurnsViewHolder::class.java).itemView.performClick()
        return AppHost.next(main)
    }

    @Test
    fun inboxListsUnassignedAndAllAttachments() {
        add("Receipt"); add("Invoice", txId = 1001)
        val inbox = openInbox(AppHost.signedIn())
        val (unassigned, all) = pages(inbox)
        // Only attachments with no transaction_id count toward the unassigned page.
        AppHost.waitFor { list(unassigned).adapter!!.itemCount == AppHost.store.attachments.count { it.transaction_id == null } }
        // Switching the pager to its second page lets the page with all attachments load.
        inbox.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager).currentItem = 1
        AppHost.waitFor { list(all).adapter!!.itemCount == AppHost.store.attachments.size }
    }

    @Test
    fun aPhotoFromTheCameraAndAPickedPdfAreUploaded() {
        val main = AppHost.signedIn()
        // A camera app is installed; it writes the photo where the app asks and answers RESULT_OK.
        val cameraApp = ComponentName("camera.app", "camera.app.Capture")
        // Registering an activity that answers ACTION_IMAGE_CAPTURE gives the app a camera it can
        // resolve and start.
        shadowOf(main.packageManager).addActivityIfNotPresent(cameraApp)
        shadowOf(main.packageManager).addIntentFilterForActivity(cameraApp,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val upload = widget(main, AttachmentUploadWidgetDelegateAdapter.TurnsViewHolder::class.java)
        upload.itemView.findViewById<View>(R.id.cameraImage).performClick()
        // The camera icon opens another activity, which in turn starts the capture intent for a
        // result.
        val camera = AppHost.next(main)
        val capture = shadowOf(camera).nextStartedActivityForResult
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The photo is written under the external pictures directory, using the last segment of
        // the EXTRA_OUTPUT uri as its file name. The upload is later matched by its size of 7
        // bytes.
        File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!).writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3))
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        // The upload runs asynchronously, so the test idles until the store holds a JPEG record of
        // that size.
        AppHost.idleUntil { AppHost.store.attachments.any { it.type == "image/jpeg" && it.data.size == 7 } }

        upload.itemView.findViewById<View>(R.id.galleryImage).performClick()
        val gallery = AppHost.next(main)
        val pick = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val pdf = File(gallery.cacheDir, "statement.pdf").apply { writeText("%PDF-1.4 statement") }
        // The picked PDF comes back as a file uri in the data of the GET_CONTENT result.
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        AppHost.idleUntil { AppHost.store.attachments.any { it.type == "application/pdf" && String(it.data) == "%PDF-1.4 statement" } }
    }

    @Test
    fun anInboxFileIsAttachedToATransaction() {
        val receipt = add("Coffee receipt")
        val main = AppHost.signedIn()
        // The first line item of the recent transactions widget opens that transaction's detail
        // screen.
        widget(main, RecentTxsWidgetDelegateAdapter.TurnsViewHolder::class.java).itemView.findViewById<View>(R.id.lineItem1).performClick()
        val detail = AppHost.next(main)
        assertTrue(detail is TxDetailActivity)
        AppHost.idleUntil { detail.findViewById<EditText>(R.id.attachmentEditText) != null }
        detail.findViewById<EditText>(R.id.attachmentEditText).performClick()
        // Tapping the attachment field opens the transaction's attachments screen, where the file
        // is picked from the inbox.
        pickNewestFromInbox(AppHost.next(detail))
        // receipt is the same object that add placed in the store, so the test watches its
        // transaction_id to see the assignment.
        AppHost.idleUntil { receipt.transaction_id != null }
    }

    @Test
    fun detailPreviewsRenamesOpensAndDeletes() {
        val statement = add("Statement")
        val inbox = openInbox(AppHost.signedIn())
        val page = pages(inbox).first()
        AppHost.waitFor { list(page).adapter!!.itemCount > 0 }
        tapNewest(page)
        // Tapping the newest item starts the detail screen for a result, which is then started by
        // hand from the recorded intent.
        val open = shadowOf(inbox).nextStartedActivityForResult
        val detail = AppHost.start(open.intent)
        assertTrue(detail is AttachmentItemDetailActivity)
        val title = detail.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.titleTextLayout).editText!!
        AppHost.waitFor { filename(detail) == "Statement.pdf" }
        // Tapping the preview opens the file's address (for a PDF, which has no image preview, in the browser).
        detail.findViewById<View>(R.id.attachment_preview_liner_layout).performClick()
        // For a PDF, the address that opens is expected to end with the attachment's id and its
        // filename.
        assertTrue(shadowOf(detail).nextStartedActivity.dataString!!.endsWith("/${statement.id}/Statement.pdf"))

        title.setText("March statement")
        detail.findViewById<com.prinefen.app.views.custom_components.LoadingButton>(R.id.saveButton).button.performClick()
        // Saving renames the record in the store and finishes the detail screen, and its result is
        // then handed back to the inbox.
        AppHost.waitFor { statement.title == "March statement" && detail.isFinishing }
        shadowOf(inbox).receiveResult(open.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)

        // Starting the same intent again opens a fresh detail screen. The filename stays
        // Statement.pdf even after the title changed.
        val again = AppHost.start(open.intent)
        AppHost.waitFor { filename(again) == "Statement.pdf" }
        // The test expects this button to show an alert dialog whose negative button deletes the
        // attachment and finishes the screen.
        again.findViewById<View>(R.id.buttonSuggestFilename).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHost.waitFor { AppHost.store.attachments.none { it.id == statement.id } && again.isFinishing }
    }
}
