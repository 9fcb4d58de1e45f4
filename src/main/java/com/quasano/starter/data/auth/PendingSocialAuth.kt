package com.quasano.starter.data.auth

/**
 * A social login started with [provider] and waiting to be exchanged for a token by its [state].
 */
data class PendingSocialAuth(
    val provider: String,
    val state: String,
    val startedAtMs: Long,
)
