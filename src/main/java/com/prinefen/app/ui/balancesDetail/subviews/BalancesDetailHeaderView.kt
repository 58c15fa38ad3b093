/*
 * Builds the column-heading row for the breakdown list with the same item layout as the data rows,
 * putting the two heading texts in the amount columns and leaving the title empty.
 */
package com.prinefen.app.ui.balancesDetail.subviews

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinefen.app.R

class BalancesDetailHeaderView(mContext: Context, column1Text: String, column2Text: String) : LinearLayout(mContext)
{
init
	{
		inflate(context, R.layout.vh_balances_breakdown_item, this)

		// INVISIBLE, unlike GONE, keeps the icon's space, so the headings sit where they do in
		// rows that show an icon.
		findViewById<ImageView>(R.id.image).apply { visibility = View.INVISIBLE }
		findViewById<TextView>(R.id.title).apply { text = null }
		findViewById<TextView>(R.id.column1).apply { text = column1Text }
		// Headings use the plain text color, not the sign-based colors of the amount rows.
		findViewById<TextView>(R.id.column1).setTextColor(ContextCompat.getColor(context, R.color.text))
		findViewById<TextView>(R.id.column2).apply { text = column2Text }
		findViewById<TextView>(R.id.column2).setTextColor(ContextCompat.getColor(context, R.color.text))
	}
}
