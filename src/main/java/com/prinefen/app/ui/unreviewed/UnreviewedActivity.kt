package com.prinefen.app.ui.unreviewed

import android.content.Context
import android.content.Intent
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.transaction.CategoriseActivity

/**
 * Shows the transactions that still need review, as CategoriseActivity shows the uncategorised ones,
 * optionally limited to one account. A transaction is confirmed by swiping it away, or in its detail screen.
 */
class UnreviewedActivity : CategoriseActivity() {
    override val displayType get() = TransactionDisplayType.UNREVIEWED
    override val defaultTitle get() = "Unconfirmed"

    companion object {
        fun newIntent(context : Context, user : User, account : Account?) : Intent =
            CategoriseActivity.newIntent(context, user, account).setClass(context, UnreviewedActivity::class.java)
    }
}
