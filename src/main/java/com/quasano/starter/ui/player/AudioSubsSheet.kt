/*
 * Shows the audio and subtitle languages of the player's current tracks as two radio groups, and
 * turns a tap into new track selector parameters. A player listener copies each new Tracks value
 * into Compose state. Remembered values keyed on that state rebuild the language lists and the
 * current selection. LanguageGroup draws the rows, with a null entry first in each group. A tap
 * only changes the parameters, so the check mark moves once the player reports the tracks it then
 * selected.
 */
package com.quasano.starter.ui.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import java.util.Locale

/**
 * Bottom-sheet контент для выбора языка аудио и субтитров.
 *
 * Языки берутся из Media3 [Player.getCurrentTracks]. `DefaultTrackSelector`
 * держит актуальный выбор, а тапы только задают preference через `setParameters`.
 */
@Composable
fun AudioSubsSheet(
    player: Player,
    trackSelector: DefaultTrackSelector,
    modifier: Modifier = Modifier,
) {
    // All four values are computed again whenever the player reports new tracks, so a tap moves
    // the radio buttons once the track selector has applied it.
    var tracks by remember(player) { mutableStateOf(player.currentTracks) }
    // The listener is tied to this player instance and removed on dispose. Swapping the player or
    // leaving composition therefore leaves no listener writing into stale state.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onTracksChanged(newTracks: Tracks) {
                tracks = newTracks
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    // The helpers read player.currentTracks directly, and `tracks` serves only as the remember key
    // that forces a fresh read.
    val audioLangs = remember(tracks) {
        player.availableLanguages(C.TRACK_TYPE_AUDIO)
    }
    val subLangs = remember(tracks) {
        player.availableLanguages(C.TRACK_TYPE_TEXT)
    }

    val selectedAudio = remember(tracks) {
        player.selectedLanguage(C.TRACK_TYPE_AUDIO)
    }
    val selectedSub = remember(tracks) {
        player.selectedLanguage(C.TRACK_TYPE_TEXT)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Аудио", style = MaterialTheme.typography.titleMedium)
        // The leading null row is checked whenever selectedLanguage returns null. That happens
        // when no audio group is selected or when the selected track has no language tag. Choosing
        // it passes null as the preferred audio language.
        LanguageGroup(
            languages = listOf<String?>(null) + audioLangs,
            selected = selectedAudio,
            label = { lang -> if (lang == null) "Авто" else lang.langLabel() },
            onSelect = { lang ->
                trackSelector.setParameters(
                    trackSelector.buildUponParameters()
                        .setPreferredAudioLanguage(lang)
                        .build(),
                )
            },
        )

        Spacer(Modifier.height(6.dp))
        Text("Субтитры", style = MaterialTheme.typography.titleMedium)
        LanguageGroup(
            languages = listOf<String?>(null) + subLangs,
            selected = selectedSub,
            label = { lang -> if (lang == null) "Выкл" else lang.langLabel() },
            onSelect = { lang ->
                // null = отключить text-рендерер.
                val mappedInfo = trackSelector.currentMappedTrackInfo
                val textRendererIndex = mappedInfo?.findRendererIndex(C.TRACK_TYPE_TEXT)
                if (textRendererIndex != null) {
                    // Disabling the renderer is how "Выкл" turns subtitles off. Picking a language
                    // first re-enables the renderer, because a disabled renderer would otherwise
                    // keep subtitles off whatever language is preferred. It also allows text
                    // tracks of undetermined language to be selected.
                    val builder = trackSelector.buildUponParameters()
                    if (lang == null) {
                        builder.setRendererDisabled(textRendererIndex, true)
                    } else {
                        builder.setRendererDisabled(textRendererIndex, false)
                        builder.setPreferredTextLanguage(lang)
                        builder.setSelectUndeterminedTextLanguage(true)
                    }
                    trackSelector.setParameters(builder.build())
                } else {
                    // Without mapped track info or a text renderer, only the preferred text
                    // language changes. Here a null from "Выкл" clears the preference rather than
                    // disabling anything.
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters()
                            .setPreferredTextLanguage(lang)
                            .build(),
                    )
                }
            },
        )

        Spacer(Modifier.height(4.dp))
        Text(
            text = "Если источники не отдают отдельные дорожки, список может быть пустым — это нормально.",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun LanguageGroup(
    languages: List<String?>,
    selected: String?,
    label: (String?) -> String,
    onSelect: (String?) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        // Matching against `selected` is plain string equality. A selected track tagged "en-US"
        // checks no row if the list only holds "en".
        languages.distinct().forEach { lang ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Tapping a row that is already checked still calls onSelect and rebuilds the
                // parameters.
                RadioButton(
                    selected = lang == selected,
                    onClick = { onSelect(lang) },
                )
                Text(
                    text = label(lang),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}

/**
 * The first selected group of this type is checked (each language may be a group of its own), and
 * within it the first selected track.
 */
private fun Player.selectedLanguage(trackType: @C.TrackType Int): String? =
    currentTracks.groups
        .firstOrNull { it.type == trackType && it.isSelected }
        ?.let { group ->
            (0 until group.length)
                .firstOrNull { group.isTrackSelected(it) }
                ?.let { idx -> group.getTrackFormat(idx).language }
        }

/**
 * Takes every non-blank language tag across all groups of the type, drops duplicates through the
 * set and sorts by string order. For example, tags "fr", "en", "en" and null give ["en", "fr"].
 * Tracks without a usable tag get no row of their own.
 */
private fun Player.availableLanguages(trackType: @C.TrackType Int): List<String> =
    currentTracks.groups
        .filter { it.type == trackType }
        .flatMap { group ->
            (0 until group.length).mapNotNull { idx ->
                group.getTrackFormat(idx).language?.takeIf(String::isNotBlank)
            }
        }
        .toSet()
        .toList()
        .sorted()

/**
 * Returns the first renderer whose type matches, or null when there is none. A null result sends
 * the subtitle tap to its fallback branch.
 */
private fun MappingTrackSelector.MappedTrackInfo.findRendererIndex(trackType: @C.TrackType Int): Int? {
    for (i in 0 until rendererCount) {
        if (getRendererType(i) == trackType) return i
    }
    return null
}

private fun String.langLabel(): String {
    // Underscores become hyphens so a tag like "pt_BR" parses as a language tag.
    val normalized = replace('_', '-')
    val locale = runCatching { Locale.forLanguageTag(normalized) }.getOrNull()
    // The language is named in its own locale, so "de" gives "Deutsch". A blank display name falls
    // back to the raw tag.
    val name = locale?.getDisplayLanguage(locale)?.takeIf { it.isNotBlank() } ?: this
    // Title-casing uses that same locale when there is one, so "español" becomes "Español".
    return name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale ?: Locale.getDefault()) else it.toString() }
}
