/*
 * Shows a single section header whose title is the given date formatted by
 * DateHelpers.datePrettifier, inside the basic section layout inflated into this view.
 */
package com.prinefen.app.ui.balancesDetail.subviews

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.prinefen.app.R
import com.prinefen.app.models.DateHelpers
import java.util.Date

class BalancesDetailDateView(mContext: Context, date: Date) : LinearLayout(mContext)
{
init
	{
		inflate(context, R.layout.vh_section_basic, this)

		findViewById<TextView>(R.id.sectionTitle).text = DateHelpers.datePrettifier(date)
	}
}
