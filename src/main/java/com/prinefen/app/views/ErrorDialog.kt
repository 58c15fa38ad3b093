/*
 * Builds, but does not show, an AlertDialog with a fixed title and a message taken from a server
 * error, an OAuth error or a plain string. Callers must call show() on the result. When
 * ErrorDialogButtons are given, only their non-null slots become buttons. Otherwise a single "OK"
 * button dismisses the dialog.
 */
package com.prinefen.app.views

import android.app.AlertDialog
import android.content.Context
import com.prinefen.app.data.source.models.OAuthError
import com.prinefen.app.data.source.models.ServerError

object ErrorDialog {
    fun parseError(context: Context, error: ServerError, dialogButtons: ErrorDialogButtons? = null) = buildErrorDialog(context, error.error, dialogButtons)
    fun parseError(context: Context, error: OAuthError, dialogButtons: ErrorDialogButtons? = null) = buildErrorDialog(context, error.errorDescription, dialogButtons)

    fun msg(context: Context, message: String, dialogButtons: ErrorDialogButtons? = null) = buildErrorDialog(context, message, dialogButtons)

    private fun buildErrorDialog(context: Context, message: String, dialogButtons: ErrorDialogButtons? = null): AlertDialog {
        val builder = AlertDialog.Builder(context)
            .setTitle("Oh no! That didn\u2019t work")
            .setMessage(message)

        // If every slot in dialogButtons is null, the dialog has no buttons at all.
        if (dialogButtons != null) {
            dialogButtons.negativeButton?.let { (text, listener) -> builder.setNegativeButton(text, listener) }
            dialogButtons.neutralButton?.let { (text, listener) -> builder.setNeutralButton(text, listener) }
            dialogButtons.positiveButton?.let { (text, listener) -> builder.setPositiveButton(text, listener) }
        } else {
            builder.setNegativeButton("OK") { dialog, _ -> dialog?.dismiss() }
        }

        return builder.create()
    }
}
