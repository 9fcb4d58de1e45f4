/*
 * Turns a per-item key function into an index-based lookup over the held schedule list.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.ScheduleItemUi

internal class ScheduleKey(
    private val key: (ScheduleItemUi) -> Any?,
    private val items: List<ScheduleItemUi>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
