/*
 * Builds a breakdown row from raw inputs: an optional icon, a title, two optional amounts and the
 * formatter that prints them. It uses the same item layout as the account row, but the caller
 * supplies the values directly. The icon is shown when a resource id is given and set to GONE when
 * it is null, so it takes no space in the row.
 */
package com.prinefen.app.ui.balancesDetail.subviews

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinefen.app.R
import com.prinefen.app.data.CurrencyFormatter

class BalancesDetailGenericView(mContext: Context, imageResource: Int?, titleText: String, column1Value: Double?, column2Value: Double?, currencyFormatter: CurrencyFormatter) : LinearLayout(mContext)
{
init
	{
		inflate(context, R.layout.vh_balances_breakdown_item, this)

		imageResource?.let {
			val resolvedId: Int = it
			findViewById<ImageView>(R.id.image).apply { setImageResource(resolvedId) }
			findViewById<ImageView>(R.id.image).apply { visibility = View.VISIBLE }
		}
			?: run { findViewById<ImageView>(R.id.image).apply { visibility = View.GONE } }

		findViewById<TextView>(R.id.title).apply { text = titleText }

		// Positive amounts get the success color, and zero or negative ones get the negative
		// color. For example, -12.5 is formatted by currencyFormatter and drawn in
		// R.color.negative.
		column1Value?.let { value: Double ->
			findViewById<TextView>(R.id.column1).apply { text = currencyFormatter.formatCurrency(value) }
			findViewById<TextView>(R.id.column1).setTextColor(ContextCompat.getColor(context, if (value <= 0) R.color.negative else R.color.success))
		}
			?: run {
				// A null amount leaves the column blank in the secondary color instead of printing
				// a zero.
				findViewById<TextView>(R.id.column1).apply { text = "" }
				findViewById<TextView>(R.id.column1).setTextColor(ContextCompat.getColor(context, R.color.textSecondary))
			}

		column2Value?.let { value: Double ->
			findViewById<TextView>(R.id.column2).apply { text = currencyFormatter.formatCurrency(value) }
			findViewById<TextView>(R.id.column2).setTextColor(ContextCompat.getColor(context, if (value <= 0) R.color.negative else R.color.success))
		}
			?: run {
				findViewById<TextView>(R.id.column2).apply { text = "" }
				findViewById<TextView>(R.id.column2).setTextColor(ContextCompat.getColor(context, R.color.textSecondary))
			}
	}
}
