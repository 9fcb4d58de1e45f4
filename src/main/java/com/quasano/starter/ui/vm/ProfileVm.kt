/*
 * Holds the profile screen's state and its one-off UI events. Two repository flows collected from
 * init drive it, as do the user actions below. A StateFlow carries lasting fields (loading flags,
 * error text, token, profile, pending social auth) that the view renders. A SharedFlow carries
 * toasts and URLs to open. Each write copies the current _state value and changes only the fields
 * it names. Profile loads and logins that succeed also push the user id and login to
 * CrashReporting, and logout blanks them.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quasano.starter.data.repo.AccountsRepository
import com.quasano.starter.data.repo.SocialAuthFinishResult
import com.quasano.starter.util.CrashReporting
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileVm @Inject constructor(
    private val repo: AccountsRepository
) : ViewModel() {

    /**
     * There is no replay, so events emitted while nobody collects are lost. With 64 extra slots
     * and DROP_OLDEST, tryEmit never suspends or fails, and a slow collector loses the oldest
     * events first.
     */
    private val _events = MutableSharedFlow<ProfileEvent>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<ProfileEvent> = _events.asSharedFlow()

    private val _state = MutableStateFlow(ProfileUiState())
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    init {
        // держим pendingSocialAuth в state
        viewModelScope.launch {
            repo.pendingSocialAuthFlow
                .distinctUntilChanged()
                .collectLatest { pending ->
                    _state.value = _state.value.copy(pendingSocialAuth = pending)
                }
        }

        // следим за изменением токена, подгружаем профиль только когда реально залогинился
        viewModelScope.launch {
            // Null and blank tokens both count as logged out. distinctUntilChanged keeps a
            // repeated token from reloading the profile, and collectLatest cancels a running load
            // block when a new token arrives.
            repo.tokenFlow
                .distinctUntilChanged()
                .collectLatest { token ->
                    // если вышли из аккаунта — просто сбрасываем профиль
                    if (token.isNullOrBlank()) {
                        // Replaces the whole state but keeps pendingSocialAuth, which only the
                        // pending flow sets.
                        _state.value = ProfileUiState(token = null, pendingSocialAuth = _state.value.pendingSocialAuth)
                        return@collectLatest
                    }

                    // The token is stored before the load. If loadProfile fails, the view still
                    // has the token, the earlier profile field stays as it was, and only error and
                    // isLoading change.
                    _state.value = _state.value.copy(
                        isLoading = true,
                        error = null,
                        token = token
                    )

                    runCatching { repo.loadProfile() }
                        .onSuccess { profile ->
                            CrashReporting.setUserId(profile.id.toString())
                            CrashReporting.setKey("user_login", profile.login)

                            _state.value = _state.value.copy(
                                isLoading = false,
                                profile = profile
                            )
                        }
                        .onFailure { e ->
                            _state.value = _state.value.copy(
                                isLoading = false,
                                error = e.message ?: "Ошибка"
                            )
                        }
                }
        }
    }

    fun startSocialLogin(provider: String) {
        // On success the view gets two events in order: first the URL to open, then a hint toast.
        // On failure the exception message goes to state.error, with a generic text when the
        // message is null, and a separate failure toast is emitted.
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            runCatching { repo.startSocialLogin(provider) }
                .onSuccess { dto ->
                    _state.value = _state.value.copy(isLoading = false)
                    _events.tryEmit(ProfileEvent.OpenUrl(dto.url))
                    _events.tryEmit(ProfileEvent.Toast("После входа просто вернись в приложение"))
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(isLoading = false, error = e.message ?: "Ошибка")
                    _events.tryEmit(ProfileEvent.Toast("Не удалось открыть авторизацию"))
                }
        }
    }

    // одна попытка завершить вход через соцсеть, показываем статус
    fun finishSocialLoginOnce() {
        viewModelScope.launch {
            // This uses isFinishingSocialAuth rather than isLoading, so the view can show this
            // step apart from other work.
            _state.value = _state.value.copy(isFinishingSocialAuth = true, error = null)

            val res = repo.finishPendingSocialAuth(1, 0L)

            // The flag is cleared before the result is examined, so it is off whichever result
            // comes back.
            _state.value = _state.value.copy(isFinishingSocialAuth = false)

            // The match covers all four result kinds. NoPending shows nothing, and an Error shows
            // its own message as a toast.
            when (res) {
                SocialAuthFinishResult.NoPending -> Unit
                SocialAuthFinishResult.Pending -> _events.tryEmit(ProfileEvent.Toast("Ждём подтверждения в браузере"))
                SocialAuthFinishResult.Success -> _events.tryEmit(ProfileEvent.Toast("Вход выполнен"))
                is SocialAuthFinishResult.Error -> _events.tryEmit(ProfileEvent.Toast(res.message))
            }
        }
    }

    fun login(login: String, password: String) {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            // On success the profile comes straight from the login result, and any stale error is
            // cleared.
            runCatching { repo.login(login, password) }
                .onSuccess { profile ->
                    CrashReporting.setUserId(profile.id.toString())
                    CrashReporting.setKey("user_login", profile.login)
                    _state.value = _state.value.copy(
                        isLoading = false,
                        profile = profile,
                        error = null
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = e.message ?: "Ошибка"
                    )
                }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // isLoading stays set while repo.logout runs. The full reset below clears it along
            // with every other field.
            _state.value = _state.value.copy(isLoading = true, error = null)
            repo.logout()
            // Blank values overwrite the user id and login that a login or profile load set
            // earlier.
            CrashReporting.setUserId("")
            CrashReporting.setKey("user_login", "")
            // Resets the whole state, including pendingSocialAuth, which repo.logout has cleared.
            _state.value = ProfileUiState(token = null)
        }
    }
}
