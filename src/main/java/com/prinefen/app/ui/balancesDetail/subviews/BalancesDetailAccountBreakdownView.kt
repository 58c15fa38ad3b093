/*
 * Builds one breakdown row for an account by inflating the shared breakdown item layout into
 * itself, showing the account's type icon and title, then filling two currency columns from the
 * totals. Each column shows the amount formatted by the account's formatter, in the negative color
 * when the value is zero or below and in the success color when it is above zero. A null value
 * blanks the column and uses the secondary text color.
 */
package com.prinefen.app.ui.balancesDetail.subviews

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinefen.app.R
import com.prinefen.app.ui.balancesDetail.BalancesTotalValues
import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel

class BalancesDetailAccountBreakdownView(mContext: Context, accountViewModel: AccountViewModel, totals: BalancesTotalValues) : LinearLayout(mContext)
{
init
	{
		inflate(context, R.layout.vh_balances_breakdown_item, this)
		findViewById<ImageView>(R.id.image).apply { setImageResource(accountViewModel.typeIcon) }
		findViewById<TextView>(R.id.title).apply { text = accountViewModel.title }

		// A value of exactly zero counts as negative here, so 0.0 is drawn in R.color.negative.
		totals.actuals?.let { value ->
			findViewById<TextView>(R.id.column1).apply { text = accountViewModel.cf.formatCurrency(value) }
			findViewById<TextView>(R.id.column1).setTextColor(ContextCompat.getColor(context, if (value <= 0) R.color.negative else R.color.success))
		}
			?: run {
				// A missing actuals total leaves the column empty instead of showing a zero
				// amount.
				findViewById<TextView>(R.id.column1).apply { text = "" }
				findViewById<TextView>(R.id.column1).setTextColor(ContextCompat.getColor(context, R.color.textSecondary))
			}

		// The forecast total fills the second column by the same rule.
		totals.forecast?.let { value ->
			findViewById<TextView>(R.id.column2).apply { text = accountViewModel.cf.formatCurrency(value) }
			findViewById<TextView>(R.id.column2).setTextColor(ContextCompat.getColor(context, if (value <= 0) R.color.negative else R.color.success))
		}
			?: run {
				findViewById<TextView>(R.id.column2).apply { text = "" }
				findViewById<TextView>(R.id.column2).setTextColor(ContextCompat.getColor(context, R.color.textSecondary))
			}
	}
}
