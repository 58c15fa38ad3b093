/*
 * Pairs an actual and a forecast amount, each null when there is no figure.
 */
package com.prinefen.app.ui.balancesDetail

class BalancesTotalValues(
        val actuals: Double?,
        val forecast: Double?
    )
