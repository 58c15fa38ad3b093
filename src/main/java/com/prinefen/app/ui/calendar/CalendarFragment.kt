/*
 * Shows a paged month calendar for one user, with either an event list or a balance breakdown for
 * the selected date below it. Picking a day, scrolling to a month or using the toolbar goes
 * through selectDate, which asks the presenter to fetch that date. The presenter replies by
 * assigning viewState, whose setter renders the result. Pusher forecast events are handled on the
 * main thread: while resumed they show a banner or reload, and otherwise a finished update sets a
 * flag that onResume acts on. The user must be in the arguments before onCreate, and views are
 * wired in onActivityCreated, after onCreateView has inflated them.
 */
package com.prinefen.app.ui.calendar

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.model.ScrollMode
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.utils.yearMonth
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.EventAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.models.getToDate
import com.prinefen.app.models.isSameDayAs
import com.prinefen.app.models.pusher_integration.PSPusherEvent
import com.prinefen.app.models.pusher_integration.PusherService
import com.prinefen.app.router.Route
import com.prinefen.app.ui.balancesDetail.BalancesDetailViewGenerator
import com.prinefen.app.ui.balancesDetail.subviews.BalancesDetailDateView
import com.prinefen.app.ui.eventCreate.EventCreateActivity
import kotlinx.android.synthetic.main.fragment_calendar.view.*
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * Acts as the calendar View for CalendarPresenter and receives forecast events from PusherService.
 */
class CalendarFragment : Fragment(), Calendar.View, PusherService.Listener {

    /**
     * Read from the arguments in onCreate; the lazy presenter captures it, so the presenter must
     * not be touched before onCreate.
     */
    private lateinit var user: User
    /**
     * Looked up in the host activity in onActivityCreated; shouldEnableToolbarButtons reads it, so
     * rendering before then throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbar : Toolbar

    /**
     * Set when a forecast update finishes while the fragment is not resumed; onResume then
     * refetches, and rendering Data, NoAccountsAvailable or Error clears it.
     */
    private var batchForRefresh = false

    internal val presenter: CalendarPresenter by lazy { CalendarPresenter(user, this) }
    /**
     * Each tapped row hands over its Route, which navigates on its own.
     */
    private val adapter: EventAdapter by lazy {
        EventAdapter(object : EventAdapter.OnItemClickListener {
            override fun invoke(route: Route) {
                route.navigate()
            }
        })
    }

    /**
     * Stays null until the first Data state; while null, the day binder clears every indicator.
     */
    private var viewModel : CalendarViewModel? = null
    /**
     * Yields today's date; the start-of-day round trip keeps only the date.
     */
    private var selectedDate = LocalDate.now().atStartOfDay().toLocalDate()
    /**
     * Both bounds start six months from the current month, so for current month M the calendar
     * spans M-6 to M+6, 13 months; expandCalendarBoundsIfNeeded widens them by one when an edge
     * month is reached.
     */
    private var calendarMonthStartBound : YearMonth = LocalDate.now().yearMonth.minusMonths(6)
    private var calendarMonthEndBound : YearMonth = LocalDate.now().yearMonth.plusMonths(6)

    /**
     * Every assignment renders immediately through requireView, so the presenter must assign only
     * while the view exists.
     */
    override var viewState : Calendar.ViewState = Calendar.ViewState.Loading()
        set(value) {
            field = value
            render(value)
        }

    /**
     * Switched by the radio buttons, which also swap the event list and the balance layout between
     * visible and gone.
     */
    override var displayType : Calendar.DisplayType = Calendar.DisplayType.Budgets

    /**
     * Always reads as whether the fragment is currently added to an activity.
     */
    override var isActive: Boolean = false
        get() = isAdded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            // The non-null assertion throws if the bundle has no user; newInstance is what puts it
            // there.
            user = getParcelable(ARG_USER)!!
        }
        setHasOptionsMenu(true)
        // Registered once per instance and kept while detached, so an update finished meanwhile
        // still sets batchForRefresh.
        PusherService.registerListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PusherService.deregisterListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar = requireActivity().findViewById(R.id.toolbar)
        val context = requireContext()

        // Pull to refresh refetches the selected date with the same flag the Today button passes.
        requireView().refreshLayout.setOnRefreshListener {
            presenter.fetchEvents(
                selectedDate,
                true)
        }

        requireView().addEventButton.setOnClickListener {
            // A new event starts on the currently selected date.
            context.startActivity(EventCreateActivity.newIntent(
                user,
                selectedDate.getToDate(),
                context))
        }

        requireView().eventList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            // Drops any scroll listeners left from an earlier view setup before the adapter is
            // attached.
            clearOnScrollListeners()
            addItemDecoration(DividerDecoration(context))
            adapter = this@CalendarFragment.adapter
        }

        // Runs after the list is set up; setupCalendar needs the user's week start day and the
        // selected date already in place.
        setupCalendar()

        // Only the two layouts' visibility changes here; no fetch is started.
        requireView().radio_display_buttons.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.radio_budgets) {
                this.displayType = Calendar.DisplayType.Budgets
                requireView().eventList.visibility = View.VISIBLE
                requireView().balanceBreakdownLayout.visibility = View.GONE
            } else {
                this.displayType = Calendar.DisplayType.Balances
                requireView().balanceBreakdownLayout.visibility = View.VISIBLE
                requireView().eventList.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when there is no container to inflate into.
        return container?.inflate(R.layout.fragment_calendar)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items added by the activity or other fragments so the calendar menu is not
        // duplicated.
        menu.clear()
        inflater.inflate(R.menu.calendar_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Every item is reported as handled by returning true, including ids not listed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.monthLeft -> {
                // Months are counted from the selected date, not from the month on screen; the
                // scroll listener then selects a day in the new month.
                scrollCalendarMonthForward(-1)
            }
            R.id.monthRight -> {
                scrollCalendarMonthForward(1)
            }
            // Passes true, the same flag used by refreshes and retries.
            R.id.today -> {
                val date = LocalDate.now()
                selectDate(date, true)
            }
        }

        return true
    }

    override fun onResume() {
        super.onResume()
        // Catches a forecast update that finished while the fragment was paused or stopped.
        if (batchForRefresh) {
            presenter.fetchEvents(selectedDate, true)
        }
    }

    /**
     * Each state sets the visibility of every part of the screen, so the outcome does not depend
     * on which state came before.
     */
    private fun render(viewState: Calendar.ViewState) {
        when (viewState) {

            is Calendar.ViewState.Data -> {
                requireView().refreshLayout.isRefreshing = false
                requireView().emptyView.visibility = View.GONE
                requireView().errorView.visibility = View.GONE
                requireView().addEventButton.visibility = View.VISIBLE
                requireView().calendarView.isEnabled = true
                // Data has arrived, so any refresh held back while paused is no longer needed.
                this.batchForRefresh = false
                shouldEnableToolbarButtons(true)
                val viewModel = viewState.viewModel
                this.viewModel = viewModel
                // Posting defers the redraw to a later main-thread pass; the captured viewModel is
                // already stored in the field the day binder reads, so redrawn days pick up the
                // new indicators.
                requireView().calendarView.post {
                    requireView().calendarView.notifyCalendarChanged()
                    adapter.updateItems(viewModel.eventViewModels)
                    this.loadBalancesViews(viewModel)
                    // The update banner is hidden only for data that came from a cache-busting
                    // reload.
                    if (viewModel.isCacheBusted) {
                        requireView().updateBannerView.visibility = View.GONE
                    }
                }
            }

            is Calendar.ViewState.Loading -> {
                // Loading disables the calendar and the toolbar arrows and Today so no new date
                // can be picked mid-fetch.
                requireView().refreshLayout.isRefreshing = true
                requireView().calendarView.isEnabled = false
                requireView().addEventButton.visibility = View.GONE
                requireView().emptyView.visibility = View.GONE
                requireView().errorView.visibility = View.GONE
                shouldEnableToolbarButtons(false)
            }

            is Calendar.ViewState.NoAccountsAvailable -> {
                requireView().refreshLayout.isRefreshing = false
                requireView().errorView.visibility = View.GONE
                requireView().updateBannerView.visibility = View.GONE
                requireView().addEventButton.visibility = View.GONE
                this.batchForRefresh = false
                shouldEnableToolbarButtons(true)
                requireView().calendarView.isEnabled = true
                requireView().emptyView.visibility = View.VISIBLE
                // Retry refetches the same selected date.
                requireView().emptyView.actionButton.setOnClickListener {
                    presenter.fetchEvents(selectedDate, true)
                }
            }

            is Calendar.ViewState.Error -> {
                requireView().refreshLayout.isRefreshing = false
                requireView().emptyView.visibility = View.GONE
                requireView().updateBannerView.visibility = View.GONE
                requireView().addEventButton.visibility = View.GONE
                this.batchForRefresh = false
                requireView().calendarView.isEnabled = true
                shouldEnableToolbarButtons(true)
                // Shows the presenter's message text directly.
                requireView().errorView.visibility = View.VISIBLE
                requireView().errorView.descriptionTextView.text = viewState.errorMessage
                requireView().errorView.actionButton.setOnClickListener {
                    presenter.fetchEvents(selectedDate, true)
                }
            }
        }
    }

    private fun showBanner(text : String,
                           textColor : Int,
                           backgroundColor : Int,
                           onClick : () -> Unit) {
        // The banner keeps its last text, colours and click action until another call replaces
        // them or a render hides it.
        requireView().updateBannerView?.let {
            it.visibility = View.VISIBLE
            it.text = text
            it.setTextColor(textColor)
            it.setBackgroundColor(backgroundColor)
            it.setOnClickListener { onClick() }
        }
    }

    override fun pusherEventReceived(event: PSPusherEvent) {
        // Posting to the main looper lets the view and presenter be used safely whatever thread
        // delivers the event.
        Handler(Looper.getMainLooper()).post {
            val appContext = PrineFenApp.instance.applicationContext
            // Banners and reloads happen only while resumed; otherwise the event goes to the else
            // branch below.
            if (this.isResumed) {
                when (event) {
                    PSPusherEvent.FORECAST_UPDATE_STARTED -> {
                        showBanner("Updating calendar...",
                            ContextCompat.getColor(appContext, R.color.text),
                            ContextCompat.getColor(appContext, R.color.backgroundDark)) {
                            /* nothing */
                        }
                    }
                    PSPusherEvent.FORECAST_UPDATE_FINISHED -> {
                        // Reloads straight away instead of showing a banner.
                        presenter.fetchEvents(this.selectedDate, true)
                    }
                    PSPusherEvent.FORECAST_UPDATE_FAILED -> {
                        showBanner("Calendar update failed. Tap to reload",
                            ContextCompat.getColor(appContext, R.color.textWhite),
                            ContextCompat.getColor(appContext, R.color.negative)) {
                            // Tapping reloads with the server forecast cache cleared, the same as
                            // for a deferred update.
                            presenter.bustServerForecastCacheAndReload()
                        }
                    }
                    PSPusherEvent.FORECAST_UPDATE_DEFERRED -> {
                        showBanner("Calendar update ready. Tap to reload.",
                            ContextCompat.getColor(appContext, R.color.textWhite),
                            ContextCompat.getColor(appContext, R.color.success)) {
                            presenter.bustServerForecastCacheAndReload()
                        }
                    }
                    else -> { /* nothing */
                    }
                }
            } else {
                /* Refresh once the fragment is resumed again. */
                if (event == PSPusherEvent.FORECAST_UPDATE_FINISHED) {
                    // Only a finished update is remembered; started, failed and deferred events
                    // received while not resumed are dropped.
                    this.batchForRefresh = true
                }
            }
        }
    }

    private fun setupCalendar() {

        val context = requireContext()
        // The labels come out rotated so the user's chosen start day is first, and that first day
        // is given to setup.
        val daysOfWeek: Array<DayOfWeek> = daysOfWeekLabels(getWeekStartDay())
        val firstDayOfWeek = daysOfWeek.first()

        requireView().calendarView.setup(
            this@CalendarFragment.calendarMonthStartBound,
            this@CalendarFragment.calendarMonthEndBound,
            firstDayOfWeek
        )
        requireView().calendarView.scrollMode = ScrollMode.PAGED
        // Six rows fit any month, since a 31-day month starting on the last weekday spans six
        // weeks.
        requireView().calendarView.maxRowCount = 6
        requireView().calendarView.hasBoundaries = true
        // Opens on the month holding the selected date.
        requireView().calendarView.scrollToMonth(selectedDate.yearMonth)

        // Fires for each month scrolled to; it retitles the toolbar and selects a day there, which
        // starts a fetch.
        requireView().calendarView.monthScrollListener = { calendarMonth ->
            requireActivity().findViewById<Toolbar>(R.id.toolbar).title =
                DateHelpers.displayCalendarMonthFormat(calendarMonth.yearMonth)
            loadNewMonthData(calendarMonth.yearMonth)
        }

        requireView().calendarView.dayBinder = object :
            DayBinder<CalendarItemViewContainer> {

            // Tapping a day selects it without the Today flag.
            override fun create(view: View) =
                CalendarItemViewContainer(view, object: CalendarItemViewContainer.OnItemClickListener {
                    override fun dateSelected(date: LocalDate) {
                        selectDate(date, false)
                    }
                })

            override fun bind(container: CalendarItemViewContainer, day: CalendarDay) {
                container.day = day
                container.textView.text = day.date.dayOfMonth.toString()
                // Leading and trailing days from neighbouring months are invisible but still hold
                // their grid cells.
                container.view.visibility = if (day.owner == DayOwner.THIS_MONTH) View.VISIBLE else View.INVISIBLE
                if (day.date.isSameDayAs(selectedDate)) {
                    container.setSelectedDateStyle(context)
                } else {
                    container.setStandardDateStyle(context)
                }

                // Indicators come from the latest view model by date, and a day missing from the
                // map is cleared so a reused cell shows no stale marks.
                this@CalendarFragment.viewModel?.let { viewModel ->
                    viewModel.calendarIndicatorModels[day.date]?.let { calendarIndicatorModel ->
                        container.setIndicators(context, calendarIndicatorModel)
                    } ?: run {
                        container.clearIndicators()
                    }
                } ?: run {
                    container.clearIndicators()
                }
            }
        }

        requireView().calendarView.monthHeaderBinder =
            object : MonthHeaderFooterBinder<CalendarMonthViewContainer> {
                override fun create(view: View) = CalendarMonthViewContainer(view)
                override fun bind(container: CalendarMonthViewContainer, month: CalendarMonth) {
                    // The tag marks a header whose labels are already set, so a reused header is
                    // not relabelled.
                    if (container.legendLayout.tag == null) {
                        container.legendLayout.tag = month.yearMonth
                        container.legendLayout.children.forEachIndexed { index, child ->
                            (child as? TextView)?.apply {
                                // Uses the first letter of the enum name, for example SUNDAY gives
                                // S.
                                text = daysOfWeekLabels(getWeekStartDay())[index]
                                    .name.first().toString()
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the selection, starts a fetch, scrolls only when the month changes, then redraws the
     * old and the new day so the highlight moves.
     */
    private fun selectDate(date: LocalDate, todayButtonPressed : Boolean) {
        val oldDate = this.selectedDate
        this.selectedDate = date
        shouldEnableToolbarButtons(false)
        presenter.fetchEvents(date, todayButtonPressed)
        if (oldDate.yearMonth != date.yearMonth) {
            requireView().calendarView.scrollToMonth(date.yearMonth)
        }
        requireView().calendarView.post {
            // Posted so both cells redraw after any scroll above has been applied.
            requireView().calendarView.notifyDateChanged(oldDate)
            requireView().calendarView.notifyDateChanged(date)
        }
    }

    /**
     * DayOfWeek.values() runs MONDAY to SUNDAY with ordinals 0 to 6; for SUNDAY, ordinal 6, the
     * slices give SUNDAY then MONDAY through SATURDAY.
     */
    private fun daysOfWeekLabels(weekDayStart: Int) : Array<DayOfWeek> {

        val firstDayOfWeek = this.getFirstDayOfWeekForCalendar(weekDayStart)
        val daysOfWeek = DayOfWeek.values()

        return if (firstDayOfWeek != DayOfWeek.MONDAY) {
            daysOfWeek.sliceArray(firstDayOfWeek.ordinal .. daysOfWeek.lastIndex) +
                    daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        } else {
            daysOfWeek
        }
    }

    @Suppress("SameParameterValue")
    private fun scrollCalendarMonthForward(numberOfMonths : Int) {
        // Only the resulting year and month are used, so clamping the day of month here has no
        // effect.
        val date = this.selectedDate.plusMonths(numberOfMonths.toLong())
        requireView().calendarView.smoothScrollToMonth(date.yearMonth)
    }

    private fun loadNewMonthData(month : YearMonth) {

        // Runs before selectDate so the bounds are already widened before any scroll to the new
        // month.
        expandCalendarBoundsIfNeeded(month, this.selectedDate.yearMonth)

        // Keeps the day of month when the new month has it; with the 31st selected and a 30-day
        // month, the else branch picks the 30th, and a day equal to the length also lands there
        // with the same result.
        if (this.selectedDate.dayOfMonth < month.lengthOfMonth()) {
            val date = month.atDay(this.selectedDate.dayOfMonth)
            selectDate(date, false)
        } else {
            /* Clamp to the last day of the new month. */
            val date = month.atDay(month.lengthOfMonth())
            selectDate(date, false)
        }
    }

    companion object {

        private const val ARG_USER = "prinefen-user"

        /**
         * The user goes in the arguments bundle so onCreate can read it back.
         */
        fun newInstance(user: User) : CalendarFragment {
            val args = Bundle()
            args.putParcelable(ARG_USER, user)
            val fragment = CalendarFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reaching end bound M+6 moves it to M+7, so there is always one more page to scroll to; the
     * start bound mirrors this going back, and both are passed to the view every time.
     */
    private fun expandCalendarBoundsIfNeeded(newMonth: YearMonth, currentMonth: YearMonth) {
        /* Expand the bounds of the calendar as it is scrolled. */
        if (newMonth == this.calendarMonthEndBound) {
            calendarMonthEndBound = calendarMonthEndBound.plusMonths(1)
        } else if (newMonth == this.calendarMonthStartBound) {
            calendarMonthStartBound = calendarMonthStartBound.minusMonths(1)
        }
        requireView().calendarView.updateStartMonth(calendarMonthStartBound)
        requireView().calendarView.updateEndMonth(calendarMonthEndBound)
    }

    /**
     * Called with false when a date is selected or loading starts, and with true by the Data,
     * NoAccountsAvailable and Error renders.
     */
    private fun shouldEnableToolbarButtons(enabled : Boolean) {
        toolbar.menu.findItem(R.id.today).isEnabled = enabled
        toolbar.menu.findItem(R.id.monthLeft).isEnabled = enabled
        toolbar.menu.findItem(R.id.monthRight).isEnabled = enabled
    }

    /* The user's week start day uses 0 for Sunday, which DayOfWeek.of doesn't accept. */
    private fun getFirstDayOfWeekForCalendar(userWeekDayStart : Int) : DayOfWeek {
        // Values 1 to 7 map through DayOfWeek.of to MONDAY to SUNDAY, so 6 gives SATURDAY, and
        // values outside 0 to 7 throw DateTimeException.
        return when (userWeekDayStart) {
            0 -> DayOfWeek.SUNDAY
            else -> DayOfWeek.of(userWeekDayStart)
        }
    }

    private fun getWeekStartDay() : Int {
        return user.week_start_day
    }

    /**
     * Rebuilds the breakdown from scratch each render; removing all views first stops repeated
     * renders from stacking copies.
     */
    private fun loadBalancesViews(viewModel : CalendarViewModel) {

        val context = requireContext()
        val balancesViews = BalancesDetailViewGenerator.getBalancesViews(
            context, viewModel.balancesViewModel,
            viewModel.date.getToDate(), viewModel.allAccounts)

        requireView().balanceBreakdownLayout.removeAllViews()
        // The date header goes in first, so the generated balance views follow it.
        requireView().balanceBreakdownLayout.addView(BalancesDetailDateView(context, viewModel.date.getToDate()))

        for (view in balancesViews) {
            requireView().balanceBreakdownLayout.addView(view)
        }
    }
}
