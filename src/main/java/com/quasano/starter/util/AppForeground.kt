package com.quasano.starter.util

import android.os.SystemClock

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Метка времени (uptimeMillis) текущей сессии; [bump] обновляет её, и [session] выдаёт новое значение.
 */
object AppForeground {
    private val _session = MutableStateFlow(SystemClock.uptimeMillis())
    val session: StateFlow<Long> = _session.asStateFlow()

    fun bump() {
        // StateFlow drops a value equal to the current one, so two bumps in the same millisecond
        // emit once.
        _session.value = SystemClock.uptimeMillis()
    }
}
