/*
 * Carries the content of a received push message and chooses which screen its notification opens.
 * "categorisation" opens CategoriseActivity, "check_budgets" opens BudgetActivity, and any other
 * value, including null, falls back to MainActivity. Each intent is built with the user from
 * Session.safeLoadUser.
 */
package com.prinefen.app.models.push_notifications

import android.content.Context
import android.content.Intent
import com.prinefen.app.models.Session
import com.prinefen.app.ui.budgets.BudgetActivity
import com.prinefen.app.ui.mainActivity.MainActivity
import com.prinefen.app.ui.transaction.CategoriseActivity
import java.io.Serializable

class Reminder (val title: String?,
                 val message: String?,
                 val isReminder: Boolean = false,
                 private val reminderType: String?
) : Serializable {

    /**
     * Matching is exact and case-sensitive; "Check_Budgets" goes to MainActivity.
     */
    fun getIntentForReminderType(context: Context): Intent {
        if (reminderType == "categorisation") {
            return CategoriseActivity.newIntent(context, Session.safeLoadUser(), null)
        } else if (reminderType == "check_budgets") {
            return BudgetActivity.newIntent(Session.safeLoadUser(), context)
        } else {
            return MainActivity.newIntent(Session.safeLoadUser(), null, context)
        }

    }
}
