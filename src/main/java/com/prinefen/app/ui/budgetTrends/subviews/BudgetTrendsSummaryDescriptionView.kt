/*
 * Builds a LinearLayout that inflates a title-and-description item layout into itself and sets
 * both texts and their colours once, at construction, with no way to change them later.
 */
package com.prinefen.app.ui.budgetTrends.subviews

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prinefen.app.R

class BudgetTrendsSummaryDescriptionView constructor(mContext: Context, titleText: String, descriptionText: String, titleTextColor: Int = R.color.textSecondary, descriptionTextColor: Int = R.color.textSecondary) : LinearLayout(mContext) {

    init {
        View.inflate(context, R.layout.vh_list_description_item, this)

        findViewById<TextView>(R.id.titleTextView).text = titleText
        // The colour arguments are colour resource ids resolved through ContextCompat, so passing
        // a raw colour value instead of an id fails the lookup.
        findViewById<TextView>(R.id.titleTextView).setTextColor(ContextCompat.getColor(mContext, titleTextColor))

        findViewById<TextView>(R.id.descriptionTextView).text = descriptionText
        findViewById<TextView>(R.id.descriptionTextView).setTextColor(ContextCompat.getColor(mContext, descriptionTextColor))
    }


}
