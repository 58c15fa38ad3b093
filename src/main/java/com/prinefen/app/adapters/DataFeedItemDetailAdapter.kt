/*
 * Binds one data feed row in a RecyclerView list. The feed's status colour tints the title, lines
 * and icons, and the row shows when the feed last synced. TurnsViewHolder.bind then sets up a
 * single action link from the status and the provider's settings, in priority order: a direct sync
 * request when allowed, otherwise an external web page or the connection's authorise page. A
 * direct sync sends a status update through PrineFenService asynchronously and calls onDataReload
 * before sending and again when the call ends, whatever the outcome. A warning button shows the
 * item's error details through the warning listener.
 */
package com.prinefen.app.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenService
import com.prinefen.app.data.source.models.DataFeed
import com.prinefen.app.data.store.persistentStores.DataFeedLastSyncStore
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.ui.dataFeed.DataFeedContract
import com.prinefen.app.ui.dataFeed.DataFeedItemDisplayStatus
import com.prinefen.app.ui.dataFeed.DataFeedItemViewModel

import java.net.URL
import java.util.Date

import kotlinx.android.synthetic.main.vh_data_feed_item.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class DataFeedItemDetailAdapter(
	private val onWarningClickListener: DataFeedContract.OnWarningClickListener,
	private val onLinkClickListener: DataFeedContract.OnWebAppLinkClickListener,
	private val onDataReload: () -> Unit
) : ViewTypeDelegateAdapter {
	
	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = TurnsViewHolder(parent)
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
		// The casts assume the delegating adapter routes only DataFeedItemViewModel items to this
		// delegate; anything else throws ClassCastException.
		holder as TurnsViewHolder
		holder.bind(item as DataFeedItemViewModel, position, onWarningClickListener, onLinkClickListener,
			onDataReload
		)
	}
	
	class TurnsViewHolder(parent: ViewGroup) :
		RecyclerView.ViewHolder(parent.inflate(R.layout.vh_data_feed_item)) {
		
		
		fun bind(
			item: DataFeedItemViewModel,
			position: Int,
			onClickListener: DataFeedContract.OnWarningClickListener,
			linkClickListener: DataFeedContract.OnWebAppLinkClickListener,
			onDataReload: () -> Unit
		) = with(itemView) {
			
			val statusColor = item.status.color(context)
			itemTitle.setTextColor(statusColor)
			bottomLine.setBackgroundColor(statusColor)
			topLine.setBackgroundColor(statusColor)
			itemImage.setColorFilter(statusColor)
			warningButton.setColorFilter(statusColor)
			itemTitle.text = item.feedName
			
			// A null lastSuccessfulSyncAt falls through to the run block, which reports that the
			// feed never synced.
			item.item.lastSuccessfulSyncAt?.let {
				var dateString: String? = null
				dateString = "Last synced: ${DateHelpers.dateTimePrettifier(it)}"
				itemDescription.text = dateString
			} ?: run {
				itemDescription.text = "Last synced: never"
			}
			
			// These three statuses mean the user still has to authorise the feed, which selects
			// the enter-information or try-again link further down.
			val authorisationRequired = item.status == DataFeedItemDisplayStatus.Unauthorised
					|| item.status == DataFeedItemDisplayStatus.AwaitingUserInteraction
					|| item.status == DataFeedItemDisplayStatus.AuthorisationFailed
			
			var syncButtonVisible = false
			// Direct sync is offered only for Error or Synced feeds whose provider syncing method
			// is "direct".
			if (
				(item.status == DataFeedItemDisplayStatus.Error
				|| item.status == DataFeedItemDisplayStatus.Synced)
				&& item.item.provider.syncingMethod == "direct"
			){
				
				syncButtonVisible = true
				// A next-sync time that is now or later hides the button: with nextSyncPossibleAt
				// at 10:05 and the clock at 10:00, before() is false, so syncButtonVisible becomes
				// false; a null time leaves it visible.
				item.item.nextSyncPossibleAt?.let {
					if (!it.before(Date())) {
						syncButtonVisible = false
					}
				}
				if (syncButtonVisible) {
					authorisationLink.text = "Tap to sync"
					authorisationLink.visibility = View.VISIBLE
					authorisationLink.setOnClickListener {
						
						// The text change gives feedback at once, and the callbacks below also
						// invoke onDataReload, so the host is asked to reload after a success, an
						// error response or a failure alike.
						authorisationLink.text = "Please wait..."
						
						onDataReload.invoke()
						
						// Asks the server to set this feed's status to syncing; enqueue runs the
						// call asynchronously and then delivers exactly one of the two callbacks.
						PrineFenService.getAuthenticatedClient().updateDataFeed(
							item.item.id,
							hashMapOf("status" to "syncing")
						).enqueue(object : Callback<DataFeed?> {
							override fun onFailure(call: Call<DataFeed?>?, t: Throwable) {
								ErrorUtils.parseFailure(t)
								print(Result.Exception(t))
								onDataReload.invoke()
							}
							
							override fun onResponse(
								call: Call<DataFeed?>,
								response: Response<DataFeed?>
							) {
								
								if (response.isSuccessful) {
									// Only a successful response records the sync time and clears
									// the has-synced flag in the persistent store before
									// reloading.
									DataFeedLastSyncStore.updateLastSyncedTime()
									DataFeedLastSyncStore.setHasSyncedSinceLastRequest(false)
									onDataReload.invoke()
								} else {
									print(Result.Error(HttpException(response), response.raw()))
									onDataReload.invoke()
								}
							}
						})
					}
				}
			}
			
			// The direct sync button takes the place of the authorisation and external links
			if (!syncButtonVisible) {
				// Every branch below sets authorisationLink's visibility, as the sync path above
				// does, so a recycled view holder never keeps the previous row's link state.
				if (item.item.provider.isExternalAuthorisation || item.item.provider.isExternalSyncing) {
					// A pending authorisation with a known URL takes priority over the external
					// syncing URL.
					if (authorisationRequired && item.item.externalAuthorisationUrl != null) {
						authorisationLink.text = "Tap to enter information"
						authorisationLink.visibility = View.VISIBLE
						authorisationLink.setOnClickListener {
							item.item.externalAuthorisationUrl?.let {
								// The suffix is joined with an ampersand, so the stored URL is
								// expected to carry a query string already.
								linkClickListener.openWebpage(URL(it + "&close_prompt=no"))
							}
						}
					} else if (item.item.externalSyncingUrl != null) {
						authorisationLink.text = "Tap to sync"
						authorisationLink.visibility = View.VISIBLE
						authorisationLink.setOnClickListener {
							item.item.externalSyncingUrl?.let {
								linkClickListener.openWebpage(URL(it + "&close_prompt=no"))
							}
						}
					} else {
						authorisationLink.visibility = View.GONE
					}
				} else {
					// Providers without external authorisation or syncing link to the connection's
					// own web page instead.
					if (authorisationRequired) {
						if (item.status == DataFeedItemDisplayStatus.AuthorisationFailed) {
							authorisationLink.text = "Tap to try again"
						} else {
							authorisationLink.text = "Tap to enter information"
						}
						authorisationLink.visibility = View.VISIBLE
						authorisationLink.setOnClickListener {
							// A failed authorisation opens the connection page itself; the other
							// authorisation states open its authorize sub-path, both keyed by the
							// feed id.
							val authPath = if (item.status == DataFeedItemDisplayStatus.AuthorisationFailed)
								""
							else
								"/authorize"
							linkClickListener.openWebpage(
								URL("https://web.example/connections/${item.item.id}${authPath}")
							)
						}
					} else {
						authorisationLink.visibility = View.GONE
					}
					
				}
			}
			// Visibility and the message both come from errorDetails, so the button appears only
			// when there is a message to show.
			warningButton.visibility = item.errorDetails?.let { View.VISIBLE } ?: View.GONE
			warningButton.setOnClickListener {
				item.errorDetails?.let {
					onClickListener.displayMessage("Warning", it, null)
				}
			}
			
			// Hiding the line on the last item leaves no bottom line under the final row.
			bottomLine.visibility = if (item.isLastItem) View.GONE else View.VISIBLE
		}
	}
}
