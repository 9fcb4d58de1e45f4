/*
 * Supplies null as the content type for every schedule item.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.ScheduleItemUi

internal object ScheduleNullType : (ScheduleItemUi) -> Nothing? {
    override fun invoke(t: ScheduleItemUi): Nothing? = null
}
