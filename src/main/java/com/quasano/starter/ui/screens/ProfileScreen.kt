/*
 * Shows either the signed-in user's profile or a sign-in form, with the theme selector below in
 * both cases. The screen collects `ProfileVm` state and routes its one-off events to a Custom Tab
 * or a toast. It also watches `AppForeground.session` so that a social sign-in started in the
 * browser is finished when the app returns. `SignInForm` keeps the typed login and password and
 * sends them, or a chosen provider id, to the view model. `ThemeSelector` maps each `ThemeMode`
 * entry to one segment and writes the chosen mode through `SettingsVm`.
 */
package com.quasano.starter.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.quasano.starter.data.settings.ThemeMode
import com.quasano.starter.ui.util.openCustomTab
import com.quasano.starter.ui.vm.ProfileEvent
import com.quasano.starter.ui.vm.ProfileVm
import com.quasano.starter.ui.vm.SettingsVm
import com.quasano.starter.util.AppForeground

/** Social sign-in providers offered on the sign-in form. */
private val SOCIAL_PROVIDERS = listOf("vk" to "VK", "google" to "Google")

/**
 * Sign-in (login and password, or a social provider in the browser) or the signed-in profile with
 * its links; the theme mode selector in both cases.
 */
@Composable
fun ProfileScreen(
    onOpenLibrary: () -> Unit,
    onOpenFavorites: () -> Unit,
    onOpenHistory: () -> Unit,
    vm: ProfileVm = hiltViewModel(),
    settingsVm: SettingsVm = hiltViewModel(),
) {
    // Lifecycle-aware collection stops reading state while the screen is below the started state
    // and picks up the latest value on return.
    val state by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on `vm`, so the event collector starts once per view model instance and is not
    // restarted by recomposition.
    LaunchedEffect(vm) {
        vm.events.collect { event ->
            when (event) {
                is ProfileEvent.OpenUrl -> context.openCustomTab(event.url)
                is ProfileEvent.Toast -> Toast.makeText(context, event.text, Toast.LENGTH_SHORT).show()
            }
        }
    }
    // Back from the provider's page the app comes to the foreground again (MainActivity bumps the
    // session); a pending social sign-in is then finished once.
    val session by AppForeground.session.collectAsStateWithLifecycle()
    LaunchedEffect(session) {
        // This reads `vm.state.value` directly so the check sees the state current when the effect
        // runs. The effect also runs on first composition with the current session value, so a
        // pending sign-in is handled even without a new session bump.
        if (vm.state.value.pendingSocialAuth != null) vm.finishSocialLoginOnce()
    }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A non-null profile is what selects the signed-in layout; otherwise the sign-in form is
        // shown.
        val profile = state.profile
        if (profile != null) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                AsyncImage(
                    model = profile.avatarUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape),
                )
                Column {
                    // Missing nickname or email both fall back to the login. For example, a user
                    // with only a login "neo" shows "neo" on both lines.
                    Text(profile.nickname ?: profile.login, style = MaterialTheme.typography.titleLarge)
                    Text(profile.email ?: profile.login, style = MaterialTheme.typography.bodyMedium)
                }
            }
            OutlinedButton(onClick = onOpenLibrary, modifier = Modifier.fillMaxWidth()) { Text("Библиотека") }
            OutlinedButton(onClick = onOpenFavorites, modifier = Modifier.fillMaxWidth()) { Text("Избранное") }
            OutlinedButton(onClick = onOpenHistory, modifier = Modifier.fillMaxWidth()) { Text("История") }
            // `LogoutAction(vm)` is called during composition, and the value it returns is used as
            // the click handler.
            Button(onClick = LogoutAction(vm), modifier = Modifier.fillMaxWidth()) { Text("Выйти") }
        } else {
            SignInForm(vm)
        }
        // One spinner covers both a password login in flight and a social sign-in being finished.
        if (state.isLoading || state.isFinishingSocialAuth) CircularProgressIndicator()
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Placed after the if/else so the theme can be changed whether or not the user is signed
        // in.
        ThemeSelector(settingsVm)
    }
}

@Composable
private fun SignInForm(vm: ProfileVm) {
    // `rememberSaveable` keeps the typed login and password across recreation of the screen's
    // saved state.
    var login by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    Text("Вход", style = MaterialTheme.typography.titleLarge)
    OutlinedTextField(value = login, onValueChange = { login = it }, label = { Text("Логин") }, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(
        value = password,
        onValueChange = { password = it },
        label = { Text("Пароль") },
        visualTransformation = PasswordVisualTransformation(),
        modifier = Modifier.fillMaxWidth(),
    )
    // The login must contain a non-whitespace character, while the password only has to be
    // non-empty. So login " " keeps the button disabled, but password " " is accepted.
    Button(onClick = { vm.login(login, password) }, enabled = login.isNotBlank() && password.isNotEmpty(), modifier = Modifier.fillMaxWidth()) {
        Text("Войти")
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each pair is destructured into the provider id, which is passed to `startSocialLogin`,
        // and the label shown on the button.
        SOCIAL_PROVIDERS.forEach { (provider, label) ->
            OutlinedButton(onClick = { vm.startSocialLogin(provider) }) { Text("Войти через $label") }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ThemeSelector(settingsVm: SettingsVm) {
    val mode by settingsVm.themeMode.collectAsStateWithLifecycle()
    // The value returned by `ThemeModeSetter` is invoked with the tapped entry.
    val setMode = ThemeModeSetter(settingsVm)
    // `indexOf` returns -1 when the mode is not among the entries, and then no segment shows as
    // selected.
    val selectedIndex = ThemeMode.entries.indexOf(mode)
    Text("Тема", style = MaterialTheme.typography.titleMedium)
    SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
        // One segment per enum entry, in declaration order. `itemShape(index, size)` rounds only
        // the outer corners of the first and last segments.
        ThemeMode.entries.forEachIndexed { index, entry ->
            SegmentedButton(
                selected = index == selectedIndex,
                onClick = { setMode(entry) },
                shape = SegmentedButtonDefaults.itemShape(index, ThemeMode.entries.size),
                icon = { ThemeSegmentIcon(index, selectedIndex, entry)() },
            ) { ThemeSegmentLabel(entry)() }
        }
    }
}
