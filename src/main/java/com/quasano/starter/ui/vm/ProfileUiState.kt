/*
 * Profile screen state whose defaults describe a signed-out, idle screen with no pending social
 * sign-in or error.
 */
package com.quasano.starter.ui.vm

import com.quasano.starter.data.auth.PendingSocialAuth
import com.quasano.starter.domain.model.UserProfile

data class ProfileUiState(
    val token: String? = null,
    val profile: UserProfile? = null,
    val isLoading: Boolean = false,
    val pendingSocialAuth: PendingSocialAuth? = null,
    val isFinishingSocialAuth: Boolean = false,
    val error: String? = null
)
