/*
 * Keeps an in-memory cache of transactions. A single id-to-Transaction map holds the objects,
 * while ordered id lists per display type, both global and per account through TransactionFeeds,
 * fix the display order. The add and insert methods record an id in the chosen list, skipping ids
 * already there, and always overwrite the map entry. The getters walk a list and look each id up
 * in the map. updateTransaction and delete prune ids from both the global and the account lists.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.TransactionDisplayType.ALL
import com.prinefen.app.data.TransactionDisplayType.INCOME
import com.prinefen.app.data.TransactionDisplayType.UNCATEGORISED
import com.prinefen.app.data.TransactionDisplayType.UNREVIEWED
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.store.DataStore

import java.util.ArrayList
import java.util.HashMap

import timber.log.Timber

object TransactionStore : DataStore {
	/**
	 * Shared by the global lists and every account feed, so an object stored once is what every
	 * list holding its id resolves to.
	 */
	private var transactions = HashMap<Int, Transaction>()

	private var all = ArrayList<Int>()
	private var uncategorised = ArrayList<Int>()
	private var income = ArrayList<Int>()
	private var unreviewed = ArrayList<Int>()

	/**
	 * Keyed by account id; an entry is created only when addTransactionsToAccount or
	 * insertTransactionToAccount first touches that account.
	 */
	private var accounts = HashMap<Int, TransactionFeeds>()

	//Counts
	fun count(type: TransactionDisplayType): Int {
		return when (type) {
			ALL -> all.size
			UNCATEGORISED -> uncategorised.size
			INCOME -> income.size
			UNREVIEWED -> unreviewed.size
		}
	}

	fun countForAccount(accountId: Int, type: TransactionDisplayType): Int {
		return when (type) {
			// An unknown account or a null list counts as 0 instead of failing.
			ALL -> accounts[accountId]?.all?.size ?: 0
			UNCATEGORISED -> accounts[accountId]?.uncategorised?.size ?: 0
			INCOME -> accounts[accountId]?.income?.size ?: 0
			UNREVIEWED -> accounts[accountId]?.unreviewed?.size ?: 0
		}
	}


	//Gets
	fun getOrderedTransactions(type: TransactionDisplayType): List<Transaction> {
		val returnList = ArrayList<Transaction>()

		when (type) {
			// Ids with no map entry, for example after lazyDelete, are skipped, so the result can
			// be shorter than count(type) reports.
			ALL -> all.forEach{ tx ->
				transactions[tx]?.let { returnList.add(it) }
			}
			UNCATEGORISED -> uncategorised.forEach{ tx ->
				transactions[tx]?.let { returnList.add(it) }
			}
			INCOME -> income.forEach{ tx ->
				transactions[tx]?.let { returnList.add(it) }
			}
			UNREVIEWED -> unreviewed.forEach{ tx ->
				transactions[tx]?.let { returnList.add(it) }
			}
		}

		return returnList
	}

	fun getOrderedTransactionsForAccount(account : Int, type: TransactionDisplayType): List<Transaction> {
		Timber.i("Getting Transactions for Account $account and type ${type.name}")
		val returnList = ArrayList<Transaction>()

		// An unknown account leaves returnList empty, so callers get an empty list, never null.
		accounts[account]?.let {
			when (type) {
				ALL -> it.all?.forEach { tx ->
					transactions[tx]?.let { transaction ->
						returnList.add(transaction)
					}
				}
				UNCATEGORISED -> it.uncategorised?.forEach { tx ->
					transactions[tx]?.let { transaction ->
						returnList.add(transaction)
					}
				}
				INCOME -> it.income?.forEach { tx ->
					transactions[tx]?.let { transaction ->
						returnList.add(transaction)
					}
				}
				UNREVIEWED -> it.unreviewed?.forEach { tx ->
					transactions[tx]?.let { transaction ->
						returnList.add(transaction)
					}
				}
			}
		}

		Timber.i("Got ${returnList.size} Transactions")
		return returnList
	}



	//Add
	fun addTransactions(type: TransactionDisplayType, newTx: List<Transaction>) {
		// contains is a linear scan, so adding n items to a list of m ids costs about n·m checks.
		newTx.forEach { item ->
			when (type) {
				ALL -> {
					// A duplicate id keeps its original position, but the map entry below is still
					// replaced with the newer object.
					if(! all.contains(item.id)) {
						all.add(item.id)
					}
				}
				UNCATEGORISED -> {
					if (!uncategorised.contains(item.id)) {
						uncategorised.add(item.id)
					}
				}
				INCOME -> {
					if(!income.contains(item.id)) {
						income.add(item.id)
					}
				}
				UNREVIEWED -> {
					if(!unreviewed.contains(item.id)) {
						unreviewed.add(item.id)
					}
				}
			}
			transactions[item.id] = item
		}
	}



	fun addTransactionsToAccount(accountId: Int, type: TransactionDisplayType, newTx: List<Transaction>) {
		Timber.i("Adding ${newTx.size} Transactions for Account $accountId and type ${type.name}")
		// The feed must exist before the loop, otherwise every safe call below would silently do
		// nothing.
		if(accounts[accountId] == null) {
			accounts[accountId] = TransactionFeeds()
		}

		newTx.forEach { item ->
			when (type) {
				ALL -> {
					// `!= true` treats a null list the same as "not contained"; the add on a null
					// list is then a no-op, though the map entry is still written.
					if(accounts[accountId]?.all?.contains(item.id) != true) {
						accounts[accountId]?.all?.add(item.id)
					}
				}

				UNCATEGORISED -> {
					if(accounts[accountId]?.uncategorised?.contains(item.id) != true) {
						accounts[accountId]?.uncategorised?.add(item.id)
					}
				}

				INCOME -> {
					if(accounts[accountId]?.income?.contains(item.id) != true) {
						accounts[accountId]?.income?.add(item.id)
					}
				}

				UNREVIEWED -> {
					if(accounts[accountId]?.unreviewed?.contains(item.id) != true) {
						accounts[accountId]?.unreviewed?.add(item.id)
					}
				}
			}

			transactions[item.id] = item
		}
	}

	fun insertTransaction(position: Int, type: TransactionDisplayType, newTx: Transaction) {
		when (type) {
			ALL -> {
				if(! all.contains(newTx.id)) {
					// position must lie in 0..size or ArrayList.add throws
					// IndexOutOfBoundsException; for example, a list of 3 ids accepts 0 to 3.
					all.add(position, newTx.id)
				}
			}
			UNCATEGORISED -> {
				if (!uncategorised.contains(newTx.id)) {
					uncategorised.add(position, newTx.id)
				}
			}
			INCOME -> {
				if(!income.contains(newTx.id)) {
					income.add(position, newTx.id)
				}
			}
			UNREVIEWED -> {
				if(!unreviewed.contains(newTx.id)) {
					unreviewed.add(position, newTx.id)
				}
			}
		}
		// Runs even when the id was already listed, so re-inserting refreshes the object without
		// moving it.
		transactions[newTx.id] = newTx
	}

	//Insert
	fun insertTransactionToAccount(position: Int,
	                               accountId: Int,
	                               type: TransactionDisplayType,
	                               newTx: Transaction) {

		if (accounts[accountId] == null) {
			accounts[accountId] = TransactionFeeds()
		}

		when (type) {
			ALL -> {
				if (accounts[accountId]?.all?.contains(newTx.id) != true) {
					accounts[accountId]?.all?.add(position, newTx.id)
				}
			}
			UNCATEGORISED -> {
				if (accounts[accountId]?.uncategorised?.contains(newTx.id) != true) {
					accounts[accountId]?.uncategorised?.add(position, newTx.id)
				}
			}
			INCOME -> {
				if (accounts[accountId]?.income?.contains(newTx.id) != true) {
					accounts[accountId]?.income?.add(position, newTx.id)
				}
			}
			UNREVIEWED -> {
				if (accounts[accountId]?.unreviewed?.contains(newTx.id) != true) {
					accounts[accountId]?.unreviewed?.add(position, newTx.id)
				}
			}
		}

		transactions[newTx.id] = newTx
	}




	//Transaction Updates
	fun getTransaction(transactionId: Int): Transaction? {
		return transactions[transactionId]
	}

	fun updateTransaction(transaction: Transaction) {
		Timber.i("Update Transaction: ${transaction.payee}")
		transactions[transaction.id] = transaction

		// Only removes ids. Setting a category, or setting needsReview to true, never adds the id
		// back to uncategorised or unreviewed, and the income and all lists are left alone.
		if (transaction.category != null) {
			Timber.i("Category was set! remove from Uncategorised")
			uncategorised.remove(transaction.id)
			accounts.forEach {
				it.value.uncategorised?.remove(transaction.id)
			}

		}
		// A null needsReview is handled the same as false.
		if(transaction.needsReview == null || transaction.needsReview == false) {
			unreviewed.remove(transaction.id)
			accounts.forEach {
				it.value.unreviewed?.remove(transaction.id)
			}
		}
	}

	fun delete(transactionId: Int) {
		// On a MutableList<Int>, Kotlin resolves remove(Int) to removal by value, not by index.
		all.remove(transactionId)
		uncategorised.remove(transactionId)
		income.remove(transactionId)
		unreviewed.remove(transactionId)
		accounts.forEach {
			it.value.delete(transactionId)
		}

		transactions.remove(transactionId)
	}
	/**
	 * Drops only the object; its id stays in every list, so the getters skip it while the counts
	 * still include it.
	 */
	fun lazyDelete(transactionId: Int): Transaction? {
		return transactions.remove(transactionId)
	}



	override fun clear() {
		// Also discards every account feed, unlike clearUsersTransactions and clearAccount.
		transactions = HashMap()

		all = ArrayList()
		uncategorised = ArrayList()
		income = ArrayList()
		unreviewed = ArrayList()

		accounts = HashMap()
	}

	/**
	 * Clears only the global id list; the stored objects and the account feeds remain.
	 */
	fun clearUsersTransactions(type: TransactionDisplayType) {
		when (type) {
			ALL -> all.clear()
			UNCATEGORISED -> uncategorised.clear()
			INCOME -> income.clear()
			UNREVIEWED -> unreviewed.clear()
		}
	}

	/**
	 * Does nothing for an unknown account; a known account keeps its feed entry, with only the
	 * chosen list emptied.
	 */
	fun clearAccount(accountId: Int, type: TransactionDisplayType) {
		when(type) {
			ALL -> accounts[accountId]?.all?.clear()
			UNCATEGORISED -> accounts[accountId]?.uncategorised?.clear()
			INCOME -> accounts[accountId]?.income?.clear()
			UNREVIEWED -> accounts[accountId]?.unreviewed?.clear()
		}
	}
}
