/*
 * Lists the account kinds, each with a display title, an icon drawable and the name Moshi reads
 * and writes for it, which jsonString repeats.
 */
package com.prinefen.app.models

import com.prinefen.app.R
import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Titles and icons are not unique: BANK, LOANS and OTHER share an icon, as do MORTGAGE and
 * PROPERTY, and STOCKS and OTHER_ASSET.
 */
enum class AccountType(val title: String, val icon: Int, val jsonString: String): Serializable {
    @Json(name = "bank") BANK("Bank", R.drawable.ic_account_type_bank, "bank"),
    @Json(name = "credits") CREDITS("Credit card", R.drawable.ic_account_type_credit, "credits"),
    @Json(name = "cash") CASH("Cash", R.drawable.ic_account_type_cash, "cash"),
    @Json(name = "loans") LOANS("Loans", R.drawable.ic_account_type_bank, "loans"),
    @Json(name = "mortgage") MORTGAGE("Mortgage", R.drawable.ic_account_type_home, "mortgage"),
    @Json(name = "stocks") STOCKS("Investment", R.drawable.ic_account_type_stock, "stocks"),
    @Json(name = "vehicle") VEHICLE("Vehicle", R.drawable.ic_account_type_vehicle, "vehicle"),
    @Json(name = "property") PROPERTY("Property", R.drawable.ic_account_type_home, "property"),
    /**
     * OTHER_ASSET, OTHER_LIABILITY and OTHER all show the title "Other", so only jsonString or the
     * constant tells them apart.
     */
    @Json(name = "other_asset") OTHER_ASSET("Other", R.drawable.ic_account_type_stock, "other_asset"),
    @Json(name = "other_liability") OTHER_LIABILITY("Other", R.drawable.ic_account_type_liability, "other_liability"),
    @Json(name = "other") OTHER("Other", R.drawable.ic_account_type_bank, "other"),
}
