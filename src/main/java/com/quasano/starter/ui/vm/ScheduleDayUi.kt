/*
 * One schedule day entry with its weekday number, labels, count and today flag.
 */
package com.quasano.starter.ui.vm

data class ScheduleDayUi(
    val dayOfWeekValue: Int,
    val dayLabel: String,
    val dateLabel: String,
    val count: Int,
    val isToday: Boolean
)
