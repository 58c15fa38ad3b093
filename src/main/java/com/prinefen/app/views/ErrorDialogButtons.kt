/*
 * Optional label and listener pairs for ErrorDialog; any slot left null adds no button.
 */
package com.prinefen.app.views

import android.content.DialogInterface

class ErrorDialogButtons {
    var negativeButton: Pair<String, DialogInterface.OnClickListener>? = null
    var neutralButton: Pair<String, DialogInterface.OnClickListener>? = null
    var positiveButton: Pair<String, DialogInterface.OnClickListener>? = null
}
