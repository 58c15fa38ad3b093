/*
 * Dashboard header item, view type 100, that turns a date and a user into a short date string and
 * a time-of-day greeting. As a data class it compares equal by date and user.
 */
package com.prinefen.app.ui.dashboard.viewModels

import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.getReadableTimeHourString
import com.prinefen.app.models.DateHelpers
import java.util.Date

data class CurrentDateViewModel (val date: Date, val user: User) : DashboardListItem {

    override val viewType: Int
        get() = 100

    val dateString: String
        get() {
            return DateHelpers.displayDayShortFormat(date)
        }

    val welcomeString: String
        get() {
            var result = "Good " + getReadableTimeHourString(date)

            // A non-empty name ends the greeting with ", <name>!", and an empty one with just "!".
            result += if (user.name.isNotEmpty()) {
                ", ${user.name}!"
            }
            else {
                "!"
            }

            return result
        }
}
