/*
 * Draws the release-schedule header from a ScheduleHeaderUiState. It has a title row with refresh,
 * an optional progress bar and error line, three count chips and a row of day columns. It holds no
 * state of its own: every tap goes straight to a caller callback, and all numbers and labels come
 * from the state as given. Loading, errors and selection are therefore decided by whoever builds
 * that state.
 */
package com.quasano.starter.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quasano.starter.ui.vm.ScheduleHeaderUiState

/**
 * Расписание: счётчики вчера / сегодня / завтра и полоса недели; день недели передаётся кодом
 * 1..7 (понедельник = 1).
 */
@Composable
fun ReleaseScheduleCard(
    state: ScheduleHeaderUiState,
    onSelectDow: (Int) -> Unit,
    onPickYesterday: () -> Unit,
    onPickToday: () -> Unit,
    onPickTomorrow: () -> Unit,
    onRefresh: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        tonalElevation = 2.dp,
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Расписание", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                IconButton(onClick = onRefresh) { Icon(Icons.Filled.Refresh, contentDescription = "Обновить расписание") }
            }
            // The bar is drawn above the existing chips and days, not instead of them, so old
            // counts stay visible while a reload runs.
            if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            // The error line is independent of isLoading, so both can show together.
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Chips only report taps; their counts are shown exactly as the state carries
                // them, nothing is summed here.
                AssistChip(onClick = onPickYesterday, label = { Text("Вчера: ${state.yesterdayCount}") })
                AssistChip(onClick = onPickToday, label = { Text("Сегодня: ${state.todayCount}") })
                AssistChip(onClick = onPickTomorrow, label = { Text("Завтра: ${state.tomorrowCount}") })
            }
            // SpaceBetween spreads the day columns over the full width, with the first and last at
            // the edges.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Days are shown in the order of state.days; nothing is sorted here.
                state.days.forEach { day ->
                    // Today's day is drawn in the primary colour.
                    val color = if (day.isToday) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
                    Column(
                        Modifier
                            .clickable { onSelectDow(day.dayOfWeekValue) }
                            .padding(4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(day.dayLabel, color = color, style = MaterialTheme.typography.labelMedium)
                        Text(day.dateLabel, color = color, style = MaterialTheme.typography.labelSmall)
                        // The count is rendered as a bare number under the two labels.
                        Text("${day.count}", color = color, style = MaterialTheme.typography.titleSmall)
                    }
                }
            }
        }
    }
}
