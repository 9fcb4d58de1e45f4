package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.ScheduleItemUi

/**
 * Данные для шторки расписания: заголовок и элементы.
 */
internal data class ScheduleSheet(
    val title: String,
    val items: List<ScheduleItemUi>,
)
