/*
 * Mutable counts of positive, negative and neutral indicator dots for one calendar day.
 */
package com.prinefen.app.ui.calendar

class CalendarIndicatorModel(var positiveCount: Int, var negativeCount: Int, var neutralCount: Int)
