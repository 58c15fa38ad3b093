/*
 * Launches the screen for a Destination from a Context by matching the destination's type,
 * building an intent with that activity's newIntent factory and starting it. Every destination
 * type has a branch in navigate. Some branches fill in fixed arguments such as null, false or an
 * attachment start mode, and one looks up an account first. navigateAwaitingResult serves a few
 * destinations whose screen must report back to a Fragment. A Route is built for a single
 * destination and can be discarded after the call.
 */
package com.prinefen.app.router

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.ui.account.AccountActivity
import com.prinefen.app.ui.attachmentInbox.AttachmentDisplayMode
import com.prinefen.app.ui.attachmentInbox.AttachmentInbox
import com.prinefen.app.ui.attachmentInbox.AttachmentInboxPagerActivity
import com.prinefen.app.ui.balancesDetail.BalancesDetailActivity
import com.prinefen.app.ui.balancesSettings.BalancesSettingsActivity
import com.prinefen.app.ui.budgetFavorite.BudgetFavoriteActivity
import com.prinefen.app.ui.budgetTrends.BudgetTrendsActivity
import com.prinefen.app.ui.budgets.BudgetActivity
import com.prinefen.app.ui.categoryBreakdownDetail.CategoryBreakdownActivity
import com.prinefen.app.ui.dashboardEdit.DashboardEditActivity
import com.prinefen.app.ui.dataFeed.DataFeedActivity
import com.prinefen.app.ui.eventDetail.EventDetailActivity
import com.prinefen.app.ui.legacyBankFeed.LegacyBankFeedActivity
import com.prinefen.app.ui.manualTransactions.ManualTransactionActivity
import com.prinefen.app.ui.netWorth.NetWorthActivity
import com.prinefen.app.ui.search.SearchActivity
import com.prinefen.app.ui.tellAFriend.TellAFriendActivity
import com.prinefen.app.ui.transaction.CategoriseActivity
import com.prinefen.app.ui.transaction.TransactionPagerActivity
import com.prinefen.app.ui.transactionDetail.TxDetailActivity
import com.prinefen.app.ui.unreviewed.UnreviewedActivity

/**
 * Equality and copy cover only context and destination. The repository below is not a constructor
 * parameter, so it takes no part in equals, and each copy creates its own.
 */
data class Route(
    val context: Context,
    val destination: Destination
) {

    /**
     * A new repository is created with every Route, even when the destination never uses it; only
     * the Transactions.Account branch calls it.
     */
    private val accountRepo = AccountRepository()

    /**
     * The when branches smart-cast destination to the matched subclass, which lets each branch
     * read that subclass's fields directly. Each branch ends in startActivity on the route's
     * context, so the screen opens only when this method is called.
     */
    fun navigate() {
        when (destination) {
            is Destination.Accounts -> {
                val intent = AccountActivity.newIntent(
                    destination.user,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.Transactions.All -> {
                // Same pager as the Transactions.Account case, with null in place of an account
                // and the same false flag.
                val intent = TransactionPagerActivity.newIntent(
                    destination.user,
                    null,
                    false,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.Transactions.Account -> {
                // The account is looked up synchronously on the calling thread, and the result is
                // passed to the pager as returned, before the intent is built.
                val account = accountRepo.getAccount(destination.id)
                val intent = TransactionPagerActivity.newIntent(
                    destination.user,
                    account,
                    false,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.Transactions.Uncategorised -> {
                // This factory and UnreviewedActivity's take the context first, unlike most
                // factories here, which take it last.
                val intent = CategoriseActivity.newIntent(
                    context,
                    destination.user,
                    null
                )
                context.startActivity(intent)
            }
            is Destination.Transactions.Unreviewed -> {
                val intent = UnreviewedActivity.newIntent(
                    context,
                    destination.user,
                    null
                )
                context.startActivity(intent)
            }
            is Destination.Transaction -> {
                val intent = TxDetailActivity.newIntent(
                    destination.user,
                    destination.transaction,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.Budgets -> {
                val intent = BudgetActivity.newIntent(
                    destination.user,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.BudgetTrends -> {
                val intent = BudgetTrendsActivity.newIntent(
                    destination.user,
                    destination.categoryId,
                    destination.categoryTitle,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.Balances -> {
                val intent = BalancesDetailActivity.newIntent(
                    destination.user,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.BalancesSettings -> {
                val intent = BalancesSettingsActivity.newIntent(
                    destination.user,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.FavoriteBudgets -> {
                val intent = BudgetFavoriteActivity.newIntent(
                    destination.user,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.EditDashboard -> {
                val intent = DashboardEditActivity.newIntent(
                    destination.user,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.NetWorth -> {
                val intent = NetWorthActivity.newIntent(
                    destination.user,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.SpendingBreakdown -> {
                // Period and highlighted category are read from the view model at this moment, so
                // later changes to the view model do not reach the launched screen.
                val intent = CategoryBreakdownActivity.newIntent(
                    destination.user,
                    destination.viewModel.period,
                    destination.viewModel.highlightedCategory,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.Search -> {
                // SearchActivity's factory also takes the context first, and the nullable account
                // is passed through.
                val intent = SearchActivity.newIntent(
                    context,
                    destination.user,
                    destination.account
                )
                context.startActivity(intent)
            }
            is Destination.LegacyBankFeed -> {
                val intent = LegacyBankFeedActivity.newIntent(
                    destination.user,
                    destination.startInQueuedState,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.DataFeed -> {
                val intent = DataFeedActivity.newIntent(
                    destination.user,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.AddManualTx -> {
                // The second argument is fixed to null for this destination.
                val intent = ManualTransactionActivity.newIntent(
                    destination.user,
                    null,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.AttachmentTakePhoto -> {
                // All three attachment destinations open the same pager in ShowUnassigned mode and
                // differ only in start mode: StartCamera here, StartGallery and None below. Each
                // launch creates a fresh ShowUnassigned instance.
                val intent = AttachmentInboxPagerActivity.newIntent(
                    destination.user,
                    AttachmentDisplayMode.ShowUnassigned(),
                    AttachmentInbox.StartMode.StartCamera,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.AttachmentOpenPhotoGallery -> {
                val intent = AttachmentInboxPagerActivity.newIntent(
                    destination.user,
                    AttachmentDisplayMode.ShowUnassigned(),
                    AttachmentInbox.StartMode.StartGallery,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.AttachmentInbox -> {
                // StartMode.None opens the inbox without starting the camera or the gallery.
                val intent = AttachmentInboxPagerActivity.newIntent(
                    destination.user,
                    AttachmentDisplayMode.ShowUnassigned(),
                    AttachmentInbox.StartMode.None,
                    context
                )

                context.startActivity(intent)
            }
            is Destination.Event -> {
                val intent = EventDetailActivity.newIntent(
                    destination.user,
                    destination.eventId,
                    context
                )
                context.startActivity(intent)
            }
            is Destination.TellAFriendShareCode -> {
                // The share intent is built from the code alone, with no context, and is then
                // started from the route's context.
                val intent = TellAFriendActivity.getTellAFriendShareIntent(destination.code)
                context.startActivity(intent)
            }
            is Destination.TellAFriendDetail -> {
                // The only branch whose factory needs nothing but the context.
                val intent = TellAFriendActivity.newIntent(context)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Builds the intent from the route's context but starts it through the fragment, so the result
     * comes back to that fragment together with requestCode. Only EditDashboard, Transaction and
     * BalancesSettings have a branch; any other destination throws RuntimeException with the
     * destination in the message, and nothing is started. A caller that adds a destination here
     * must also handle the result for its requestCode in the fragment.
     */
    fun navigateAwaitingResult(fragment: Fragment, requestCode: Int) {
        when (destination) {
            is Destination.EditDashboard -> {
                fragment.startActivityForResult(
                    DashboardEditActivity.newIntent(destination.user, context),
                    requestCode
                )
            }
            is Destination.Transaction -> {
                // Uses the same factory and arguments as the Transaction branch of navigate, but
                // the launch is one that returns a result.
                fragment.startActivityForResult(
                    TxDetailActivity.newIntent(destination.user, destination.transaction, context),
                    requestCode
                )
            }
            is Destination.BalancesSettings -> {
                fragment.startActivityForResult(
                    BalancesSettingsActivity.newIntent(destination.user, context),
                    requestCode
                )
            }
            else -> throw RuntimeException("Route has not yet been defined for this case: $destination")
        }
    }
}
