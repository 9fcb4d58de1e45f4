package com.quasano.starter.ui.screens

/**
 * Интервал пропуска в миллисекундах.
 */
internal data class ResolvedSkip(val startMs: Long, val endMs: Long)
