/*
 * Immutable state for a schedule header, starting in loading with zero counts and empty lists. A
 * non-null error carries a message.
 */
package com.quasano.starter.ui.vm

data class ScheduleHeaderUiState(
    val isLoading: Boolean = true,
    val todayCount: Int = 0,
    val tomorrowCount: Int = 0,
    val yesterdayCount: Int = 0,
    val yesterdayItems: List<ScheduleItemUi> = emptyList(),
    val todayItems: List<ScheduleItemUi> = emptyList(),
    val tomorrowItems: List<ScheduleItemUi> = emptyList(),
    val days: List<ScheduleDayUi> = emptyList(),
    val itemsByDow: Map<Int, List<ScheduleItemUi>> = emptyMap(),
    val error: String? = null
)
