/*
 * Renders the release-schedule card with padding and turns each pick on it into a bottom sheet by
 * writing a ScheduleSheet into the shared sheet state, which the caller holds and observes. The
 * yesterday, today and tomorrow picks use fixed titles. Refresh goes straight to the view model's
 * refreshSchedule.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quasano.starter.ui.components.ReleaseScheduleCard
import com.quasano.starter.ui.vm.ScheduleHeaderUiState
import com.quasano.starter.ui.vm.UpdatesVm

@Composable
internal fun ScheduleItem(
    schedule: State<ScheduleHeaderUiState>,
    vm: UpdatesVm,
    sheet: MutableState<ScheduleSheet?>,
) {
    Box(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
        // Each callback reads schedule.value when clicked, so it uses the latest state. A day pick
        // finds its label by dayOfWeekValue and falls back to "Релизы" if no day matches. A
        // missing itemsByDow entry gives an empty list, so the sheet still opens.
        ReleaseScheduleCard(
            state = schedule.value,
            onSelectDow = { dow ->
                val dayLabel =
                    schedule.value.days.firstOrNull { it.dayOfWeekValue == dow }?.let { d -> "${d.dayLabel} • ${d.dateLabel}" }
                        ?: "Релизы"
                sheet.value = ScheduleSheet(title = dayLabel, items = schedule.value.itemsByDow[dow].orEmpty())
            },
            onPickYesterday = {
                sheet.value = ScheduleSheet(title = "Вчера", items = schedule.value.yesterdayItems)
            },
            onPickToday = {
                sheet.value = ScheduleSheet(title = "Сегодня", items = schedule.value.todayItems)
            },
            onPickTomorrow = {
                sheet.value = ScheduleSheet(title = "Завтра", items = schedule.value.tomorrowItems)
            },
            onRefresh = vm::refreshSchedule,
        )
    }
}
