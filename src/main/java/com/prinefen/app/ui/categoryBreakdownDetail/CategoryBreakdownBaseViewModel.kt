/*
 * Turns one period's transactions into a spending breakdown by category, with pie chart data and
 * date-grouped lists for the screen. Values are built in a lazy chain: expenses picks the
 * transactions that count as spending, categoryExpenses groups them by category,
 * categoryExpenseBreakdownAmount sums each group, categoryExpenseBreakdownPercentage turns the
 * sums into shares, and chartInfo turns the shares into parallel slice, colour and category lists.
 * Each lazy value is computed once, on first read, from the constructor inputs. Setting
 * includesTransfers after one of them has been read does not change it. Sums use
 * amountBaseCurrency when present, falling back to amount.
 */
package com.prinefen.app.ui.categoryBreakdownDetail

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.PieEntry
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.CategoryRefundBehaviour
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.TransactionType
import com.prinefen.app.data.source.models.undefinedCategory
import com.prinefen.app.extensions.ColorChannel
import com.prinefen.app.extensions.ColorHelper
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.CategoryBreakdown
import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.TxViewData
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber
import java.util.Date
import java.util.SortedMap
import java.util.TreeMap

open class CategoryBreakdownBaseViewModel(open val breakdown: CategoryBreakdown,
                                     open var highlightedCategory: Category? = null,
                                     open val currencyFormatter: CurrencyFormatter,
                                     open var includesTransfers : Boolean = false,
                                     open val accounts : List<Account>) {
    val period: BreakdownPeriod
        get() = breakdown.period


    /**
     * Every transaction in the breakdown, not just expenses; transfers are dropped unless
     * includesTransfers was true on first read.
     */
    val allTransactions: ArrayList<Transaction> by lazy {
        if (!includesTransfers) {
            filterTransfersOut(breakdown.transactions)
        } else {
            breakdown.transactions
        }
    }

    public val expenses: ArrayList<Transaction> by lazy {
        // The category's refund behaviour decides what counts as spending. Default keeps debits
        // only, CreditsAreRefunds keeps both credits and debits so refunds can offset spending,
        // and DebitsAreDeductions keeps none. A transaction with no category follows
        // undefinedCategory's behaviour.
        var filtered = ArrayList<Transaction>()
        breakdown.transactions.forEach {
            val refundBehavior = (it.category ?: undefinedCategory).refundBehaviour()
            val expense = when (refundBehavior) {
                is CategoryRefundBehaviour.Default -> it.type == TransactionType.DEBIT
                is CategoryRefundBehaviour.CreditsAreRefunds -> true
                is CategoryRefundBehaviour.DebitsAreDeductions -> false
            }
            if (expense) {
                filtered.add(it)
            }
        }

        return@lazy if (includesTransfers)  ArrayList(filtered) else  ArrayList(filterTransfersOut(filtered))
    }


    public val categoryExpenses : HashMap<Category, ArrayList<Transaction>> by lazy {
        // Groups by Category through HashMap, so categories that are equal under Category's equals
        // and hashCode share one list. Transactions with a null category are put under
        // undefinedCategory.
        val map = HashMap<Category, ArrayList<Transaction>>()
        expenses.forEach {
            val category = it.category
            if (category != null) {
                val transactionsInCategory = map[category] ?: ArrayList<Transaction>()
                transactionsInCategory.add(it)

                map[category] = transactionsInCategory
            } else {
                val nullTxList = map[undefinedCategory] ?: ArrayList()
                nullTxList.add(it)
                map[undefinedCategory] = nullTxList
            }
        }

        return@lazy map
    }

    /**
     * Returns 0.0 for an empty list because reduce throws on an empty collection.
     */
    public val spendingTotal: Double by lazy {
        if (expenses.isEmpty()) {
            return@lazy 0.0
        }


        return@lazy expenses.map {
            return@map (it.amountBaseCurrency ?: it.amount)
        }.reduce { total, item ->
            return@reduce total + item
        }
    }

    public val categoryExpenseBreakdownPercentage: HashMap<Category, Double> by lazy {
        // Shares are fractions from 0 to 1, not multiples of 100. Dividing a negative category sum
        // by the negative total gives a positive share, and categories with a net positive sum are
        // clamped to 0. Example: A = -30, B = -70, C = +20 gives a total of -100, so A is 0.3, B
        // is 0.7 and C is max(-0.2, 0) = 0. If no category sum is negative, the total is 0 and
        // every share is set to 0 to avoid dividing by zero.
        val map = HashMap<Category, Double>()
        // Sum of the negative (spending) amounts only
        val total = categoryExpenseBreakdownAmount.entries.map {
            val value = it.value
            if (value < 0.0) {
                value
            } else {
                0.0
            }
        }.sum()

        categoryExpenseBreakdownAmount.entries.forEach {
            val key = it.key
            val value = it.value

            if (total == 0.0) {
                map[key] = 0.0
            } else {
                val percentage = kotlin.math.max(value / total, 0.0)
                map[key] = percentage
            }
        }

        return@lazy map
    }

    public val categoryExpenseBreakdownAmount : HashMap<Category, Double> by lazy {
        // Net signed sum per category, with debits and credits in the same category offsetting
        // each other. Read through the percentage lazy value, which is declared earlier; this
        // works because neither is computed until first access.
        val map = HashMap<Category, Double>()

        categoryExpenses.entries.forEach {
            val key = it.key
            val value = it.value

            val txsInCategory = value.map {
                return@map (it.amountBaseCurrency ?: it.amount)
            }

            if (txsInCategory.isEmpty()) {
                map[key] = 0.0
            } else {
                map[key] = txsInCategory.reduce { total, item ->
                    return@reduce total + item
                }
            }
        }
        return@lazy map
    }

    val periodDescription: String
        get() {
            // Both ends use the pattern "MMM d", a short month name and a day number, joined by "
            // - ".
            val outputFormatter = DateTimeFormatter.ofPattern("MMM d")
            return breakdown.startDate.format(outputFormatter) + " - " + breakdown.endDate.format(outputFormatter)
        }

    val chartInfo: CategoryBreakdownChartInfo by lazy {
        // The four lists are parallel: index i of each describes the same category, in descending
        // share order.
        val chartValues = ArrayList<PieEntry>()
        val chartColors = ArrayList<Int>()
        val highlightColors = ArrayList<Int>()
        val mapEntries = ArrayList<Category>()

        // Sort categories by percentage, largest first
        val categoriesSortedByPercent = categoryExpenseBreakdownPercentage.entries.sortedWith { o1, o2 ->
            when {
                o1.value > o2.value -> {
                    return@sortedWith -1
                }
                o1.value < o2.value -> {
                    return@sortedWith  1
                }
                else -> {
                    return@sortedWith 0
                }
            }
        }

        val allCategoriesSortedWithPercent = ArrayList(categoriesSortedByPercent).map {
            it.key
        }

        // Colours are generated in descending share order, so the largest uncoloured category gets
        // the first generated colour.
        val colorsByCategory = generateMissingColorsForCategories(ArrayList(allCategoriesSortedWithPercent))

        categoriesSortedByPercent.forEach {
            Timber.d("SortedCategory: ${it.key.title} percent: ${it.value}")
            val value = it.value

            if (value > 0.05) {
               it.key.title
            }

            // Slices with a share of 0.05 or less get a transparent highlight colour instead of
            // white.
            val textColor = if (value > 0.05) {
                ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.white)
            } else {
                ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.transparent)
            }

            // A share of 0.3 becomes a slice value of 30f. A zero share becomes 0.5f, so the
            // category still gets a small visible slice and keeps its position in the parallel
            // lists.
            var chartContribution = value.toFloat() * 100

            // For 0 Categories
            if (chartContribution == 0.0f) {
                chartContribution = 0.5f
            }

            chartValues.add(PieEntry(chartContribution, ""))
            highlightColors.add(textColor)
            val categoryColor = it.key.colourLitteral()
            // Colour priority is the category's colourLitteral(), then a generated colour, then
            // the manateeLight resource.
            when {
                categoryColor != null -> {
                    chartColors.add(categoryColor)
                }
                colorsByCategory[it.key] != null -> {
                    chartColors.add(colorsByCategory[it.key]!!)
                }
                else -> {
                    chartColors.add(ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.manateeLight))
                }
            }
            mapEntries.add(it.key)
        }
        return@lazy CategoryBreakdownChartInfo(chartValues, chartColors, highlightColors, mapEntries)
    }

    /**
     * Reads the breakdown's own per-category map, so this list is not restricted to expenses or
     * filtered for transfers.
     */
    fun allTransactionsInCategory(category: Category): ArrayList<Transaction> {
        return breakdown.categoriesBreakdown[category] ?: ArrayList()
    }

    private fun filterTransfersOut(txs: java.util.ArrayList<Transaction>): java.util.ArrayList<Transaction> {
        // A transaction is removed when its own isTransfer flag is true or its category is marked
        // as a transfer. A null flag counts as not a transfer.
        return txs.filter {
            if (it.category != null) {
                if (it.category?.isTransfer == true || it.isTransfer == true) {
                    return@filter false
                }
            } else {
                if (it.isTransfer == true) {
                    return@filter false
                }
            }

            return@filter true
        } as ArrayList<Transaction>
    }

    fun allExpensesInCategory(category: Category): ArrayList<Transaction> {
        return categoryExpenses[category] ?: ArrayList()
    }


    fun allExpensesSectionByDate(category: Category): SortedMap<DateSectionViewData, List<TxViewData>> {
        // Transactions are grouped by exact Date equality, so two times on the same day only share
        // a group if their Date values are equal. The TreeMap orders the groups by ascending date.
        val txs = categoryExpenses[category] ?: ArrayList()

        val allDates = HashSet<Date>()
        txs.forEach {
            allDates.add(it.date)
        }

        val groupsByDate = TreeMap<Date, List<Transaction>>()

        allDates.forEach {
            val txs = txs.filter { tx ->
                return@filter tx.date == it
            }

            if (txs.isNotEmpty()) {
                groupsByDate[it] = txs
            }
        }

        // The final sections are ordered by DateSectionViewData's own ordering, not by the Date
        // keys above.
        val sectionsByDate = TreeMap<DateSectionViewData, List<TxViewData>>()

        groupsByDate.entries.forEach {
            sectionsByDate[DateSectionViewData.bind(it.key)] = it.value.map {
                TxViewData.bind(it, getAccountForTx(it))
            }
        }

        return sectionsByDate
    }

    private fun getAccountForTx(tx: Transaction): Account? {
        // Matches on the id of the account's primaryTransactionAccount and returns the first
        // match, or null if no account matches.
        val account = accounts.filter {
            return@filter it.primaryTransactionAccount.id == tx.transactionAccount.id
        }

        if (account.isNotEmpty()) {
            return account[0]
        }

        return null
    }

    private fun generateMissingColorsForCategories(categories: ArrayList<Category>): HashMap<Category, Int> {
        // Only categories whose colour is null get a colour here. The returned map has no entries
        // for the rest.
        val missingColors = ArrayList<Category>()
        categories.forEach {
            if (it.colour == null) { missingColors.add(it) }
        }

        val pairedColors = HashMap<Category, Int>()
        // If no category has its own colour, the fixed palette is used in index order. Otherwise a
        // generated shade palette sized to the missing count is used.
        val shadedColors = when {
            missingColors.size == categories.size -> {
                val tmpColors = ArrayList<Int>()
                (0 until missingColors.size).forEach {
                    tmpColors.add(defaultChartColorForIndex(it))
                }
                tmpColors
            }
            else -> {
                ColorHelper.generateShadePalette(missingColors.size, 75f, 175f, ColorChannel.R)
            }
        }

        // Colours are paired with categories by index, following the order the categories were
        // passed in.
        for (n in 0 until shadedColors.size) {
            val category = missingColors[n]
            val color = shadedColors[n]
            pairedColors[category] = color
        }

        return pairedColors
    }

    private fun defaultChartColorForIndex(idx: Int): Int {
        val colorPallet = arrayListOf<Int>(
                Color.parseColor("#F44336"),
                Color.parseColor("#9C27B0"),
                Color.parseColor("#3F51B5"),
                Color.parseColor("#2196F3"),
                Color.parseColor("#00BCD4"),
                Color.parseColor("#FF9800"),
                Color.parseColor("#78909C"),
                Color.parseColor("#FFB300"),
                Color.parseColor("#6D4C41"),
                Color.parseColor("#00897B"),
                Color.parseColor("#EC407A")
        )

        // The palette has 11 entries and cycles with the modulo: index 11 gets the same colour as
        // index 0, and index 12 the same as index 1.
        return colorPallet[idx % colorPallet.size]
    }
}
