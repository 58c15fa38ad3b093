/*
 * Navigation targets, each carrying the data its screen needs to open; the Route class turns a
 * value into an activity launch. Almost every target carries the User, and only
 * TellAFriendShareCode and TellAFriendDetail have none. No target does work itself; it only holds
 * values for the launch.
 */
package com.prinefen.app.router

import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.categoryBreakdownDetail.CategoryBreakdownViewModel

sealed class Destination {

    class Accounts(
        val user: User
    ) : Destination()

    /**
     * The nested classes extend Destination rather than Transactions, so each is a real target
     * that Route can match as Destination.Transactions.All and so on. Transactions itself is only
     * a grouping and cannot be passed where a Destination is expected.
     */
    sealed class Transactions {
        class All(val user: User) : Destination()
        /**
         * The account is given by id, and Route looks it up from the id when it navigates.
         */
        class Account(val user: User, val id: Int) : Destination()
        class Uncategorised(val user: User) : Destination()
        class Unreviewed(val user: User) : Destination()
    }

    /**
     * The model type is written fully qualified because the name Transaction here already means
     * this Destination subclass.
     */
    class Transaction(
        val user: User,
        val transaction: com.prinefen.app.data.source.models.Transaction
    ) : Destination()

    class NetWorth(
        val user: User
    ) : Destination()

    class Budgets(
        val user: User
    ) : Destination()

    class BudgetTrends(
        val user: User,
        val categoryId: Int,
        val categoryTitle: String
    ) : Destination()

    class Balances(
        val user: User
    ) : Destination()

    class BalancesSettings(
        val user: User
    ) : Destination()

    class FavoriteBudgets(
        val user: User
    ) : Destination()

    /**
     * Carries the whole view model; Route reads its period and highlighted category only when
     * navigating.
     */
    class SpendingBreakdown(
        val user: User,
        val viewModel: CategoryBreakdownViewModel
    ) : Destination()

    /**
     * The account may be null, and it is passed on to SearchActivity unchanged.
     */
    class Search(
        val user: User,
        val account: com.prinefen.app.data.source.models.Account?
    ) : Destination()

    class LegacyBankFeed(
        val user: User,
        val startInQueuedState: Boolean
    ) : Destination()

    class DataFeed(
        val user: User
    ) : Destination()

    class AddManualTx(
        val user: User
    ) : Destination()

    class AttachmentTakePhoto(
        val user: User
    ) : Destination()

    class AttachmentOpenPhotoGallery(
        val user: User
    ) : Destination()

    class AttachmentInbox(
        val user: User
    ) : Destination()

    class Event(
        val user: User,
        val eventId: String
    ) : Destination()

    class TellAFriendShareCode(
        val code: String
    ) : Destination()

    /**
     * Holds no data, since the screen opens from the context alone.
     */
    class TellAFriendDetail : Destination()

    class EditDashboard(
        val user: User
    ) : Destination()
}
