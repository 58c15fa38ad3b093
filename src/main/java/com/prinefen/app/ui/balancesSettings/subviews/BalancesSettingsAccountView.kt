/*
 * Builds one account row for the balances settings screen from an inflated layout, showing the
 * given image, title and switch state, and passes each later switch change straight to the
 * supplied callback.
 */
package com.prinefen.app.ui.balancesSettings.subviews

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.prinefen.app.R

class BalancesSettingsAccountView(mContext: Context, imageRef: Int, titleText: String, isActive: Boolean, isActiveChanged: (Boolean) -> Unit) : LinearLayout(mContext) {
    init {
        View.inflate(context, R.layout.vh_balances_settings_account_item, this)

        findViewById<ImageView>(R.id.image).setImageResource(imageRef)
        findViewById<TextView>(R.id.title).text = titleText
        findViewById<Switch>(R.id.activeSwitch).isChecked = isActive

        // Attached after isChecked is set, so the initial value does not fire isActiveChanged;
        // only the new checked state is forwarded.
        findViewById<Switch>(R.id.activeSwitch).setOnCheckedChangeListener { compoundButton, isChecked -> isActiveChanged(isChecked) }
    }
}
