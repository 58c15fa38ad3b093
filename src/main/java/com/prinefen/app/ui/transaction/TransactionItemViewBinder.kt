/*
 * Fills one transaction row from a TxViewData, setting the text and visibility of each child view
 * looked up by id. Each call to bind writes the payee, category and amount, and shows or hides the
 * account label, date label and icons. It hides the account label when no account is given. The
 * amount colour depends only on whether the transaction is a credit.
 */
package com.prinefen.app.ui.transaction

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinefen.app.R
import com.prinefen.app.data.source.models.TransactionStatus
import com.prinefen.app.data.source.models.TransactionType
import com.prinefen.app.models.TxViewData

class TransactionItemViewBinder(
    val view: View,
    val model: TxViewData,
    val displayDate: Boolean,
    val context: Context
) {
    fun bind() {
        if (model.displayedAccount != null) {
            view.findViewById<TextView>(R.id.accountName).text =
                model.displayedAccount.title.toUpperCase()
        } else {
            view.findViewById<TextView>(R.id.accountName).visibility = View.GONE

            // Without an account label, push the payee down to keep the row balanced
            val params =
                view.findViewById<TextView>(R.id.payee).layoutParams as? ViewGroup.MarginLayoutParams
            // The as? cast yields null when the payee's params carry no margins, and in that case
            // the margin is left unchanged.
            if (params != null) {
                // 20 dp is converted to pixels, so a density of 2.0 gives 40 px and 1.5 gives 30
                // px; toInt drops any fraction.
                params.topMargin = (20 * context.resources.displayMetrics.density).toInt()
                // Assigning the params back makes the view lay itself out again, so the new margin
                // takes effect.
                view.findViewById<TextView>(R.id.payee).layoutParams = params
            }
        }

        // The caller decides per row whether the date shows.
        if (displayDate) {
            view.findViewById<TextView>(R.id.dateLabel).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.dateLabel).text = model.getFormattedDate()
        } else {
            view.findViewById<TextView>(R.id.dateLabel).visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.payee).text = model.payee
        view.findViewById<TextView>(R.id.category).text = model.categoryText
        view.findViewById<TextView>(R.id.amount).text = model.amount
        view.findViewById<ImageView>(R.id.pendingIcon).visibility =
            if (model.status == TransactionStatus.PENDING) View.VISIBLE else View.GONE

        // isTransfer is nullable; comparing with true treats null as not a transfer.
        view.findViewById<ImageView>(R.id.transferIcon).visibility =
            if (model.isTransfer == true) View.VISIBLE else View.GONE

        // Only CREDIT gets the success colour; every other type gets the negative colour.
        val color =
            if (model.type == TransactionType.CREDIT)
                ContextCompat.getColor(context, R.color.success)
            else
                ContextCompat.getColor(context, R.color.negative)
        view.findViewById<TextView>(R.id.amount).setTextColor(color)
    }
}
