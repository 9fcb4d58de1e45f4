/*
 * Closed set of outcomes for finishing a social sign-in, with only errors carrying a message.
 */
package com.quasano.starter.data.repo

sealed interface SocialAuthFinishResult {
    data object Success : SocialAuthFinishResult
    data object Pending : SocialAuthFinishResult
    data object NoPending : SocialAuthFinishResult
    data class Error(val message: String) : SocialAuthFinishResult
}
