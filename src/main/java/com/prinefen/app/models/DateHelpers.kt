/*
 * Formats and parses dates for display and JSON, and finds calendar boundaries such as midnight
 * and the start or end of a week, month or year. Date arithmetic goes through java.util.Calendar
 * in the default time zone. A LocalDate becomes a Date at start of day in the system zone and
 * comes back through an Instant, so both types agree on what a day is. getDisplayReadableString
 * labels a date by comparing its midnight with today, yesterday and tomorrow, and datePrettifier
 * hands off to it. The plain-call functions at the end forward to the extension functions
 * unchanged.
 */
package com.prinefen.app.models

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber

/**
 * The display patterns use the device's default locale, so month and day names follow the
 * phone's language.
 */
object DateHelpers {
    // Formats
    //  2016-01-15
    private val simpleIso8601 = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    //  Monday, 20 Jun
    private val dayFormatter = SimpleDateFormat("EEEE, d MMM", Locale.getDefault())

    // Jan 19
    public val displayShortFormatter = SimpleDateFormat("MMM d", Locale.getDefault())

    // Jan 19, 2016
    public val displayFormatter = SimpleDateFormat("MMM d',' yyyy", Locale.getDefault())

    // Dec 2016
    public fun displayCalendarMonthFormat(yearMonth: YearMonth): String {
        // The formatter is built on each call with the default locale, so a YearMonth of 2016-12
        // gives "Dec 2016" on an English device.
        val format = DateTimeFormatter.ofPattern("MMM yyyy")
        return format.format(yearMonth)
    }

    // Monday, 20 Jun
    public fun displayDayShortFormat(date: Date): String {
        try {
            // Any failure while formatting is rethrown as a plain Exception whose message holds
            // the date; the original exception is not attached as its cause.
            return dayFormatter.format(date)
        } catch (e: Exception) {
            throw Exception("Date $date, couldnt be parsed")
        }
    }

    public fun datePrettifier(date: Date): String {
        return date.getDisplayReadableString()
    }

    public fun dateTimePrettifier(date: Date): String {
        // Both formats use the default locale and the time comes first, so US English gives text
        // like "3:05 PM, Jan 19, 2016".
        val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
        val ts = timeFormat.format(date) + ", " + dateFormat.format(date)
        return ts
    }

    public fun utilityDateToString(date: Date): String {
        // The pattern holds no time, so passing the result back through utilityDateStringToDate
        // gives midnight of that day, not the original instant.
        return displayFormatter.format(date)
    }

    public fun utilityDateStringToDate(dateString: String): Date {
        try {
            return displayFormatter.parse(dateString)
        } catch (e: ParseException) {
            Timber.e("Parse Exception")
        }
        // This is reached only after a ParseException: the error is logged and the current date
        // and time is returned instead.
        return Date()
    }

    // Takes a LocalDate and returns a JSON date string.
    // LocalDate object is formatted as ISO_DATE which just gives us YYYY-MM-DD
    public fun localDateToJSON(date: LocalDate): String {
        // ISO_DATE on a LocalDate has no offset to print, so 15 January 2016 becomes "2016-01-15".
        val formatter = DateTimeFormatter.ISO_DATE
        val dateString = date.format(formatter)

        Timber.d("Converting LocalDate to $dateString")
        return dateString
    }

    public fun dateToJSON(date: Date): String {
        return try {
            // Locale.US keeps the digits ASCII whatever the device language; a formatting failure
            // is logged and yields an empty string.
            simpleIso8601.format(date)
        } catch (e: Exception) {
            Timber.e("Parse Exception: $e")
            ""
        }
    }

    public fun startOfMonth(): Date {
        // Only the day field changes, so the time of day is kept: a call at 14:30 on 15 March
        // returns 1 March at 14:30.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE))
        return calendar.time
    }

    public fun endOfMonth(): Date {
        val calendar = Calendar.getInstance()
        // getActualMaximum follows the month's length, giving 28 or 29 in February, and the time
        // of day is kept.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE))
        return calendar.time
    }
}

public fun Date.getMidnight(): Date {
    // This clears hour, minute, second and millisecond in the default zone, so 15 Jan 14:30:12.345
    // becomes 15 Jan 00:00:00.000; the same-day checks below compare these values.
    val calendar = GregorianCalendar()
    calendar.setTime(this)
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.getTime()
}

public fun Date.getYesterday(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Calendar.add rolls across month and year ends and keeps the time, so 1 March 09:00 gives 28
    // or 29 February at 09:00.
    calendar.add(Calendar.DATE, -1)
    val yesterday = calendar.time
    return yesterday
}

public fun Date.getTomorrow(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.DATE, 1)
    val tomorrow = calendar.time
    return tomorrow
}

public fun Date.getThisYear(): Boolean {
    // Both dates become LocalDate values in the system zone first, so only the calendar year
    // counts.
    val dateDate = this.getLocalDate()
    val thisDate = Date().getLocalDate()
    return dateDate.year == thisDate.year
}

public fun LocalDate.getToDate(): Date {
    // atStartOfDay picks the first valid instant of the day in the system zone, and getLocalDate
    // maps that Date back to the same LocalDate.
    return DateTimeUtils.toDate(this.atStartOfDay(ZoneId.systemDefault()).toInstant())
}

public fun Date.getLocalDate(): LocalDate {
    // The instant is read in the system zone, so 23:30 UTC falls on the next local day east of
    // UTC.
    return Instant.ofEpochMilli(this.getTime()).atZone(ZoneId.systemDefault()).toLocalDate()
}

/**
 * These are property forms of the getters. The JvmName renames stop each getter from clashing with
 * the JVM signature of the matching get function above.
 */
@get:JvmName("toDateProperty") val LocalDate.toDate: Date get() = getToDate()
@get:JvmName("localDateProperty") val Date.localDate: LocalDate get() = getLocalDate()
@get:JvmName("midnightProperty") val Date.midnight: Date get() = getMidnight()

public fun Date.getDisplayReadableString(): String {
    var readableString = DateHelpers.displayShortFormatter.format(this)

    // Date() is read again in each branch, and the checks run today, yesterday, tomorrow, then
    // year. If today is 20 Jan 2016, 19 Jan gives "Yesterday (Jan 19)", 3 Mar gives "Mar 3" and 31
    // Dec 2015 gives "Dec 31, 2015".
    if (this.getMidnight().time == Date().getMidnight().time) { // today
        readableString = "Today ($readableString)"
    } else if (this.getMidnight().time == Date().getYesterday().getMidnight().time) { // yesterday
        readableString = "Yesterday ($readableString)"
    } else if (this.getMidnight().time == Date().getTomorrow().getMidnight().time) {
        readableString = "Tomorrow ($readableString)"
    } else if (!this.getThisYear()) {
        readableString = DateHelpers.displayFormatter.format(this)
    }

    return readableString
}

public fun LocalDate.getDisplayReadableString(): String {
    return this.getToDate().getDisplayReadableString()
}

public fun Date.isSameDayAs(secondDate: Date?): Boolean {
    // A null secondDate returns false; otherwise the two midnights are compared by their
    // millisecond values through Date.equals.
    secondDate?.let {
        return (this.getMidnight() == secondDate.getMidnight())
    }
    return false
}

public fun LocalDate.isSameDayAs(secondDate: LocalDate?): Boolean {
    secondDate?.let {
        return (this.getToDate().getMidnight() == secondDate.getToDate().getMidnight())
    }
    return false
}

/**
 * Calculate whether a day is in the past, present, or future
 */
public fun Date.isToday(): Boolean {
    val today = Date()
    // This compares calendar days only, so any hour of the current day counts as today.
    return this.getMidnight().isSameDayAs(today.getMidnight())
}

public fun Date.isInPast(): Boolean {
    val today = Date()
    // Because midnights are compared, an earlier hour today is not in the past; only earlier
    // calendar days are.
    return this.getMidnight().before(today.getMidnight())
}

public fun Date.isInFuture(): Boolean {
    val today = Date()
    return this.getMidnight().after(today.getMidnight())
}

public fun Date.daysBeforeDate(date: Date): Int {
    // The receiver minus the argument, so the result is positive when the receiver is later.
    // TimeUnit.convert truncates toward zero: 36 hours gives 1, minus 36 hours gives -1, and 23
    // hours across a clock change gives 0.
    val differenceInMillis = this.time - date.time
    val differenceInDays = TimeUnit.DAYS.convert(differenceInMillis, TimeUnit.MILLISECONDS)
    return differenceInDays.toInt()
}

public fun Date.daysAfterDate(date: Date): Int {
    // The argument minus the receiver, so the sign is reversed from daysBeforeDate; truncation
    // works the same way.
    val differenceInMillis = date.time - this.time
    val differenceInDays = TimeUnit.DAYS.convert(differenceInMillis, TimeUnit.MILLISECONDS)
    return differenceInDays.toInt()
}

public fun Date.dateByAddingDays(daysToAdd: Int): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    // Calendar.add keeps the wall-clock time across daylight-saving changes, which adding 24-hour
    // spans of milliseconds would not; a negative count moves back.
    cal.add(Calendar.DATE, daysToAdd)
    return cal.time
}

public fun Date.dateByAddingMins(minsToAdd: Int): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal.add(Calendar.MINUTE, minsToAdd)
    return cal.time
}

public fun Date.dateByAddingMonths(monthsToAdd: Int): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    // The day is clamped to the target month's length, so 31 January plus one month gives 28 or 29
    // February.
    cal.add(Calendar.MONTH, monthsToAdd)
    return cal.time
}

public fun Date.dateByAddingWeeks(weeksToAdd: Int): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal.add(Calendar.WEEK_OF_YEAR, weeksToAdd)
    return cal.time
}

public fun Date.dateAtStartOfWeek(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    // Setting only DAY_OF_WEEK keeps the week that the Calendar resolves from the default locale's
    // first day of the week; the time of day is unchanged.
    cal[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
    return cal.time
}

public fun Date.dateAtEndOfWeek(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal[Calendar.DAY_OF_WEEK] = Calendar.SATURDAY
    return cal.time
}

public fun Date.dateAtStartOfMonth(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal[Calendar.DATE] = cal.getActualMinimum(Calendar.DATE)
    return cal.time
}

public fun Date.dateAtEndOfMonth(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal[Calendar.DATE] = cal.getActualMaximum(Calendar.DATE)
    return cal.time
}

public fun Date.dateAtStartOfYear(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    // DAY_OF_YEAR 1 is 1 January, and the maximum of 365 or 366 used below lands on 31 December;
    // the time of day is kept in both.
    cal[Calendar.DAY_OF_YEAR] = cal.getActualMinimum(Calendar.DAY_OF_YEAR)
    return cal.time
}

public fun Date.dateAtEndOfYear(): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal[Calendar.DAY_OF_YEAR] = cal.getActualMaximum(Calendar.DAY_OF_YEAR)
    return cal.time
}

// The same helpers in the plain-call form some callers use, e.g. getMidnight(date); the JVM
// names differ from the extension functions' own.
@JvmName("getMidnightOf") fun getMidnight(date: Date) = date.getMidnight()
@JvmName("getToDateOf") fun getToDate(date: LocalDate) = date.getToDate()
@JvmName("isSameDayAsOf") fun isSameDayAs(date: Date, secondDate: Date?) = date.isSameDayAs(secondDate)
/**
 * Both isSameDayAs overloads share one JvmName, which the JVM allows because their parameter types
 * differ.
 */
@JvmName("isSameDayAsOf") fun isSameDayAs(date: LocalDate, secondDate: LocalDate?) = date.isSameDayAs(secondDate)
@JvmName("isTodayOf") fun isToday(date: Date) = date.isToday()
@JvmName("isInPastOf") fun isInPast(date: Date) = date.isInPast()
@JvmName("isInFutureOf") fun isInFuture(date: Date) = date.isInFuture()
@JvmName("daysBeforeDateOf") fun daysBeforeDate(date: Date, secondDate: Date) = date.daysBeforeDate(secondDate)
@JvmName("daysAfterDateOf") fun daysAfterDate(date: Date, secondDate: Date) = date.daysAfterDate(secondDate)
@JvmName("dateByAddingDaysOf") fun dateByAddingDays(date: Date, daysToAdd: Int) = date.dateByAddingDays(daysToAdd)
@JvmName("dateByAddingMinsOf") fun dateByAddingMins(date: Date, minsToAdd: Int) = date.dateByAddingMins(minsToAdd)
@JvmName("dateByAddingMonthsOf") fun dateByAddingMonths(date: Date, monthsToAdd: Int) = date.dateByAddingMonths(monthsToAdd)
@JvmName("dateByAddingWeeksOf") fun dateByAddingWeeks(date: Date, weeksToAdd: Int) = date.dateByAddingWeeks(weeksToAdd)
@JvmName("dateAtStartOfWeekOf") fun dateAtStartOfWeek(date: Date) = date.dateAtStartOfWeek()
@JvmName("dateAtEndOfWeekOf") fun dateAtEndOfWeek(date: Date) = date.dateAtEndOfWeek()
@JvmName("dateAtStartOfMonthOf") fun dateAtStartOfMonth(date: Date) = date.dateAtStartOfMonth()
@JvmName("dateAtEndOfMonthOf") fun dateAtEndOfMonth(date: Date) = date.dateAtEndOfMonth()
@JvmName("dateAtStartOfYearOf") fun dateAtStartOfYear(date: Date) = date.dateAtStartOfYear()
@JvmName("dateAtEndOfYearOf") fun dateAtEndOfYear(date: Date) = date.dateAtEndOfYear()
