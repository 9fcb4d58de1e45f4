/*
 * Runs a full-screen ExoPlayer for one episode of the session's list. Around it sit quality
 * switching, episode and track sheets, skip buttons, picture-in-picture and headphone handling.
 * PlayerPlaybackVm supplies the current episode id, preferred quality, position and playWhenReady.
 * From these the composable derives the episode, its stream variants and the chosen variant, and
 * loads media when the variant URL changes. Each DisposableEffect registers one concern and
 * returns an object that undoes it. The position goes to the playback view model every half
 * second, and to PlayerVm during play, on stop, on exit and on release.
 */
package com.quasano.starter.ui.screens

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.drawable.Icon
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.view.Window
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.PlayerView
import com.quasano.starter.data.network.ApiConstants
import com.quasano.starter.domain.model.EpisodeSkip
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.ui.player.AudioSubsSheet
import com.quasano.starter.ui.player.EpisodeItemContent
import com.quasano.starter.ui.player.IndexedItemKey
import com.quasano.starter.ui.player.NullItemContentType
import com.quasano.starter.ui.player.PlayerSessionStore
import com.quasano.starter.ui.vm.PlayerPlaybackVm
import com.quasano.starter.ui.vm.PlayerVm
import kotlinx.coroutines.delay

/**
 * Plays [episodeId] from [seekToMs] out of the session's episodes (PlayerSessionStore). Episode,
 * quality and position live in PlayerPlaybackVm, so they survive recreation; progress goes to the
 * account through PlayerVm while playing, on leaving and at the end.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerScreen(
    title: String,
    episodeId: String,
    seekToMs: Long,
    onBack: () -> Unit,
    playbackVm: PlayerPlaybackVm = hiltViewModel(),
    playerVm: PlayerVm = hiltViewModel(),
) {
    val context = LocalContext.current
    // With no activity the screen draws nothing; every effect below needs it.
    val activity = LocalActivity.current ?: return
    val window = activity.window
    val owner = LocalLifecycleOwner.current
    // Without keys this runs once per entry into composition; later changes to episodeId or
    // seekToMs are not passed on here.
    remember { playbackVm.initIfNeeded(episodeId, seekToMs) }
    // Kept as State because the effect objects hold the holder and read the current id when they
    // run, not a captured value.
    val currentEpisodeId = playbackVm.episodeId.collectAsStateWithLifecycle()
    val preferredQuality by playbackVm.preferredQuality.collectAsStateWithLifecycle()
    val timecodes by playerVm.timecodes.collectAsStateWithLifecycle()
    // Only episodes with a stream can be played or moved on to.
    val playableEpisodes = remember {
        // Built once, so later changes to PlayerSessionStore.episodes are not seen. Episodes
        // without an ordinal sort last; ordinals 2, null, 1 come out as 1, 2, null.
        mutableStateOf(PlayerSessionStore.episodes.filter { playerUrlsOf(it).best != null }.sortedBy { it.ordinal ?: Int.MAX_VALUE })
    }
    // Null when the id isn't a playable episode; then urls is empty, variant is null and nothing
    // is loaded.
    val episode = playableEpisodes.value.firstOrNull { it.id == currentEpisodeId.value }
    val currentEpisode = remember { mutableStateOf<ReleaseEpisode?>(null) }
    // Copied after every applied composition, so the exit action, created once, reads the episode
    // shown now.
    SideEffect { currentEpisode.value = episode }

    // Recomputed only when the episode changes.
    val urls = remember(episode) { episode?.let(::playerUrlsOf) ?: PlayerUrls() }
    // A preferred quality the episode lacks falls back to the best. For example, preferring "1080"
    // with only 720 and 480 available picks 720 and labels it "720p"; no variant at all gives "—".
    val variant = urls.variants.firstOrNull { it.quality == preferredQuality } ?: urls.best
    val qualityLabel = variant?.quality?.let { "${it}p" } ?: "—"

    // The same selector goes to the player and to AudioSubsSheet, so track choices made in the
    // sheet act on this player.
    val trackSelector = remember { DefaultTrackSelector(context) }
    val player = remember { ExoPlayer.Builder(context).setTrackSelector(trackSelector).build() }
    val isPlaying = remember { mutableStateOf(false) }
    val isBuffering = remember { mutableStateOf(false) }
    val errorText = remember { mutableStateOf<String?>(null) }
    // Headphone pauses and lifecycle pauses have separate flags, so each resume path only undoes
    // its own pause.
    val pausedByNoisy = remember { mutableStateOf(false) }
    val pausedByLifecycle = remember { mutableStateOf(false) }
    // Updated by the half-second loop; it drives the skip button and is what the account save
    // sends.
    var positionMs by remember { mutableLongStateOf(0L) }
    var sheet by remember { mutableStateOf<PlayerSheet?>(null) }
    val inPip = remember { mutableStateOf(false) }
    // The media item loaded now belongs to this episode; another URL for it is a quality change.
    val loadedEpisodeId = remember { mutableStateOf("") }

    // Leaving saves the position and releases the player.
    DisposableEffect(player) { PlayerScreenReleaseDisposable(player, playerVm, currentEpisodeId) }
    // The keys are the player, the variant and the episode id, so the listener is re-added with a
    // fresh variant and quality label on every quality or episode change. A change of title alone
    // does not re-add it.
    DisposableEffect(player, variant, currentEpisodeId.value, PlayerListenerEffect(
        player, isPlaying, playbackVm, currentEpisodeId, playerVm, playableEpisodes,
        isBuffering, errorText, title, qualityLabel, variant,
    ))
    // Keyed on owner and player only; the episode id is read through its State, so the observer
    // needs no re-adding when the episode changes.
    DisposableEffect(owner, player, PlayerLifecycleEffect(
        owner, activity, currentEpisodeId, playerVm, player, errorText, playbackVm, pausedByLifecycle,
    ))
    // Headphones: unplugging pauses (the noisy broadcast and the device callback), plugging back
    // resumes what that paused.
    DisposableEffect(player) {
        // Both the noisy receiver and the device callback share pausedByNoisy with the pause and
        // resume helpers below.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The receiver is registered on the application context and removed by
        // AudioAndReceiverUnregister when the effect leaves.
        val appCtx = context.applicationContext
        val noisyReceiver = PlayerNoisyReceiver(player, playbackVm, pausedByNoisy)
        ContextCompat.registerReceiver(
            appCtx, noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        val deviceCallback = PlayerAudioDeviceCallback(activity, owner, audioManager, player, playbackVm, pausedByNoisy)
        // A null handler delivers device callbacks on the main looper.
        audioManager.registerAudioDeviceCallback(deviceCallback, null)
        AudioAndReceiverUnregister(this, audioManager, deviceCallback, appCtx, noisyReceiver)
    }
    // Picture-in-picture: its control actions come back as broadcasts; in PiP only the video shows.
    DisposableEffect(player) {
        val pipReceiver = PlayerPipReceiver(player, playbackVm)
        // The filter takes every PIP_ACTIONS string; enterPip sends intents with the same action
        // names, so both sides must change together.
        val filter = IntentFilter().apply { PIP_ACTIONS.forEach(::addAction) }
        // Registered on the activity itself and not exported; enterPip's intents name this package
        // explicitly.
        ContextCompat.registerReceiver(activity, pipReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        ReceiverUnregister(activity, pipReceiver)
    }
    DisposableEffect(activity) {
        // inPip hides the overlay controls and skip button while the window is in
        // picture-in-picture.
        val listener = Consumer<PictureInPictureModeChangedInfo> { inPip.value = it.isInPictureInPictureMode }
        (activity as ComponentActivity).addOnPictureInPictureModeChangedListener(listener)
        PlayerScreenPipListenerDisposable(activity, listener)
    }
    // The player goes landscape and full screen; leaving restores portrait and the system bars.
    DisposableEffect(activity) {
        // SENSOR_LANDSCAPE allows either landscape side by the device sensor.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.systemBars())
        PlayerScreenRestorePortraitDisposable(activity, window)
    }

    // Keyed on the URL, so it runs on an episode change or a quality change. With a null URL it
    // returns, leaving whatever media was loaded.
    LaunchedEffect(variant?.url) {
        val url = variant?.url ?: return@LaunchedEffect
        val id = currentEpisodeId.value
        // A quality change keeps the position; a new episode starts at its pending seek, or where
        // the saved state left it.
        val startMs = if (loadedEpisodeId.value == id) {
            // Same episode means a quality change. At 83 s, switching 1080 to 720 restarts the new
            // stream at 83000 ms.
            player.currentPosition
        } else {
            // A pending seek is consumed once. Otherwise the saved position is used only if it
            // belongs to this episode; anything else starts at 0.
            playbackVm.consumePendingSeekMs()
                ?: playbackVm.lastPositionMs.value.takeIf { playbackVm.lastPositionEpisodeId.value == id }
                ?: 0L
        }
        // Recorded before loading, so the next URL for this id counts as a quality change.
        loadedEpisodeId.value = id
        errorText.value = null
        player.setMediaItem(MediaItem.fromUri(url), startMs)
        player.prepare()
        // The view model's flag is restored, so a paused player stays paused after a quality
        // switch or recreation.
        player.playWhenReady = playbackVm.playWhenReady.value
    }
    // The position is kept in the saved state every half second and sent to the account every
    // 15 s while playing.
    LaunchedEffect(player) {
        // tick advances only while playing, because the && stops before ++tick otherwise. Thirty
        // playing ticks of 500 ms make 15 s of actual play between saves; paused time doesn't
        // count.
        var tick = 0
        while (true) {
            delay(500)
            // The loop keeps sampling while paused and lasts until the screen leaves composition.
            positionMs = player.currentPosition
            playbackVm.updatePosition(currentEpisodeId.value, positionMs)
            if (isPlaying.value && ++tick % 30 == 0) {
                // Before the duration is known the player reports a negative unset value, which is
                // sent as 0.
                playerVm.saveProgress(currentEpisodeId.value, positionMs, player.duration.coerceAtLeast(0L))
            }
        }
    }

    // One action per player; it reads the episode and playable list through their State holders
    // when run.
    val onExit = remember(player) {
        PlayerExitAction(player, playerVm, onBack, currentEpisode, playableEpisodes, activity, window)
    }
    // System back and the on-screen back button share this exit path.
    BackHandler(onBack = onExit)

    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        // The factory runs once, and the view keeps this player for its life.
        AndroidView(
            factory = { PlayerView(it).apply { this.player = player } },
            modifier = Modifier.fillMaxSize(),
        )
        // The spinner and error text sit over the video and show in picture-in-picture too.
        if (isBuffering.value) CircularProgressIndicator(Modifier.align(Alignment.Center))
        errorText.value?.let { Text(it, color = Color.White, modifier = Modifier.align(Alignment.Center)) }
        if (!inPip.value) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .padding(8.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    BackButtonContent(onExit)()
                    Text(
                        listOfNotNull(title, episode?.let { "Эпизод ${it.ordinal ?: "?"}" }).joinToString(" · "),
                        color = Color.White,
                        modifier = Modifier.weight(1f),
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                    urls.variants.forEach { v ->
                        TextButton(onClick = { playbackVm.setPreferredQuality(v.quality) }) {
                            // The variant being played is drawn in the primary colour.
                            Text("${v.quality}p", color = if (v == variant) MaterialTheme.colorScheme.primary else Color.White)
                        }
                    }
                    TextButton(onClick = { sheet = PlayerSheet.AudioSubs }) { Text("Аудио и субтитры", color = Color.White) }
                    TextButton(onClick = { sheet = PlayerSheet.Series }) { Text("Серии", color = Color.White) }
                    // The PiP button exists only from API 26.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        TextButton(onClick = { enterPip(activity, isPlaying.value) }) { Text("PiP", color = Color.White) }
                    }
                }
            }
            // At most one skip button shows, and it jumps to the end of the opening or ending.
            activeSkip(episode, positionMs)?.let { (kind, skip) ->
                Button(
                    onClick = { player.seekTo(skip.endMs) },
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(24.dp),
                ) { Text(if (kind == SkipKind.OPENING) "Пропустить опенинг" else "Пропустить эндинг") }
            }
        }
    }

    when (sheet) {
        PlayerSheet.Series -> ModalBottomSheet(onDismissRequest = { sheet = null }) {
            val episodes = playableEpisodes.value
            // These sets are rebuilt from timecodes on each recomposition. An entry can be both
            // watched and started if its saved time is above zero.
            val watched = timecodes.values.filter { it.isWatched }.map { it.episodeId }.toSet()
            val inProgress = timecodes.values.filter { it.timeSec > 0 }.map { it.episodeId }.toSet()
            val onPick: (ReleaseEpisode) -> Unit = { picked ->
                sheet = null
                // A started episode resumes where it stopped.
                val tc = timecodes[picked.id]?.takeIf { !it.isWatched }
                playbackVm.selectEpisode(picked.id, ((tc?.timeSec ?: 0.0) * 1000).toLong())
            }
            LazyColumn {
                items(
                    count = episodes.size,
                    key = IndexedItemKey({ _, item -> (item as ReleaseEpisode).id }, episodes),
                    contentType = NullItemContentType(episodes),
                ) { index ->
                    EpisodeItemContent(episodes, currentEpisodeId.value, watched, inProgress, onPick)(this, index)
                }
            }
        }
        PlayerSheet.AudioSubs -> ModalBottomSheet(onDismissRequest = { sheet = null }) {
            AudioSubsSheet(player, trackSelector)
        }
        // With no sheet open nothing extra is drawn.
        null -> Unit
    }
}

/**
 * These names are the broadcast actions used by both enterPip and the PiP receiver filter.
 */
private val PIP_ACTIONS = listOf("action_pip_rewind", "action_pip_play", "action_pip_pause", "action_pip_forward")

/** Enters picture-in-picture with rewind, play or pause, and forward controls. */
private fun enterPip(activity: Activity, isPlaying: Boolean) {
    // RemoteAction and PictureInPictureParams need API 26.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    // Each action gets its own request code. setPackage makes the broadcast go to this app.
    // FLAG_IMMUTABLE satisfies the API 31 rule that every PendingIntent declare mutability.
    fun action(name: String, icon: Int, label: String, request: Int) = RemoteAction(
        Icon.createWithResource(activity, icon), label, label,
        PendingIntent.getBroadcast(
            activity, request, Intent(name).setPackage(activity.packageName), PendingIntent.FLAG_IMMUTABLE,
        ),
    )
    // The middle control is chosen from isPlaying at the time of the call: pause while playing,
    // play otherwise.
    val actions = listOf(
        action("action_pip_rewind", android.R.drawable.ic_media_rew, "-10 с", 1),
        if (isPlaying) action("action_pip_pause", android.R.drawable.ic_media_pause, "Пауза", 2)
        else action("action_pip_play", android.R.drawable.ic_media_play, "Играть", 3),
        action("action_pip_forward", android.R.drawable.ic_media_ff, "+10 с", 4),
    )
    // The window shows three controls: rewind, the play or pause choice, and forward.
    activity.enterPictureInPictureMode(PictureInPictureParams.Builder().setActions(actions).build())
}

/** Stream URLs of [episode], best quality first. */
internal fun playerUrlsOf(episode: ReleaseEpisode): PlayerUrls {
    // The fixed order 1080, 720, 480 makes the first survivor the best. A URL that absolutizeUrl
    // turns into null is dropped, so an episode with only hls720 and hls480 gets 720 as best.
    val variants = listOf("1080" to episode.hls1080, "720" to episode.hls720, "480" to episode.hls480)
        .mapNotNull { (quality, url) -> ApiConstants.absolutizeUrl(url)?.let { PlayerUrls.Variant(quality, it) } }
    return PlayerUrls(best = variants.firstOrNull(), variants = variants)
}

/** The opening or ending that [positionMs] lies in, if any. */
internal fun activeSkip(episode: ReleaseEpisode?, positionMs: Long): Pair<SkipKind, ResolvedSkip>? {
    // min and max keep a reversed pair usable, and seconds become truncated milliseconds. Start
    // 85.5 and stop 175.2 give 85500 to 175200.
    fun EpisodeSkip.resolved() = ResolvedSkip((minOf(start, stop) * 1000).toLong(), (maxOf(start, stop) * 1000).toLong())
    // The opening is checked first. The range includes its start and excludes its end, so at
    // exactly endMs no button shows.
    return listOfNotNull(
        episode?.opening?.let { SkipKind.OPENING to it.resolved() },
        episode?.ending?.let { SkipKind.ENDING to it.resolved() },
    ).firstOrNull { (_, skip) -> positionMs >= skip.startMs && positionMs < skip.endMs }
}

/**
 * Plain writes to the screen's state holders, kept as functions so they can be called from outside
 * the composable.
 */
internal fun playerScreenSetIsPlaying(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun playerScreenSetBuffering(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun playerScreenSetErrorText(state: MutableState<String?>, value: String) {
    state.value = value
}

/**
 * Reads the id at call time, not when the holder was passed.
 */
internal fun currentEpisodeIdOf(state: State<String>): String = state.value

/** Adds the screen's player listener; it goes away with the effect. */
internal fun playerListenerEffect(
    player: ExoPlayer,
    isPlayingState: MutableState<Boolean>,
    vm: PlayerPlaybackVm,
    currentEpisodeIdState: State<String>,
    playerVm: PlayerVm,
    playableEpisodesState: State<List<ReleaseEpisode>>,
    isBufferingState: MutableState<Boolean>,
    errorTextState: MutableState<String?>,
    title: String,
    qualityLabel: String,
    variant: PlayerUrls.Variant?,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // The listener captures this variant and label; a new variant makes the effect re-add a new
    // one.
    val listener = PlayerScreenListener(
        isPlayingState, vm, currentEpisodeIdState, player, playerVm, playableEpisodesState,
        isBufferingState, errorTextState, title, qualityLabel, variant,
    )
    player.addListener(listener)
    // The returned object removes this listener when the effect is disposed.
    return PlayerScreenRemoveListenerDisposable(player, listener)
}

/**
 * Follows the screen's lifecycle: on stop (not in picture-in-picture) the position is kept and sent
 * to the account and playback pauses; on start playback resumes if the stop paused it, and a failed
 * stream is tried again.
 */
internal fun playerLifecycleEffect(
    owner: LifecycleOwner,
    activity: Activity,
    currentEpisodeIdState: State<String>,
    playerVm: PlayerVm,
    player: ExoPlayer,
    errorTextState: MutableState<String?>,
    playbackVm: PlayerPlaybackVm,
    pausedByLifecycle: MutableState<Boolean>,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // One observer per effect, holding the state objects so it sees the current episode and error.
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            // In picture-in-picture a stop is ignored, so playback continues in the small window.
            Lifecycle.Event.ON_STOP -> if (!activity.isInPictureInPictureMode) {
                playbackVm.updatePosition(currentEpisodeIdState.value, player.currentPosition)
                playerVm.saveProgress(currentEpisodeIdState.value, player.currentPosition, player.duration.coerceAtLeast(0L))
                // Only a player that meant to play is paused and flagged, so a pause the user
                // chose is not later auto-resumed.
                if (player.playWhenReady) {
                    player.pause()
                    pausedByLifecycle.value = true
                }
            }
            Lifecycle.Event.ON_START -> {
                // A shown error on return triggers prepare, which retries the media item already
                // set.
                if (errorTextState.value != null) {
                    errorTextState.value = null
                    player.prepare()
                }
                // Resumes only what the stop paused, then clears the flag so it happens once.
                if (pausedByLifecycle.value) {
                    pausedByLifecycle.value = false
                    player.play()
                }
            }
            else -> Unit
        }
    }
    // A new observer receives the events up to the current state, so ON_START can run at once on
    // registration.
    owner.lifecycle.addObserver(observer)
    return ObserverRemoval(owner, observer)
}

/**
 * Leaving the player: the current episode's position goes to the account, the screen returns to
 * portrait, then [onBack] runs.
 */
internal fun exitPlayer(
    player: ExoPlayer,
    playerVm: PlayerVm,
    onBack: () -> Unit,
    currentEpisode: MutableState<ReleaseEpisode?>,
    playableEpisodes: State<List<ReleaseEpisode>>,
    activity: Activity,
    window: Window,
) {
    // An episode missing from the playable list saves nothing; the player is still paused and the
    // screen left.
    val episode = currentEpisode.value?.takeIf { it in playableEpisodes.value }
    if (episode != null) playerVm.saveProgress(episode.id, player.currentPosition, player.duration.coerceAtLeast(0L))
    // The player is only paused here; releasing it is left to the release effect.
    player.pause()
    restorePortraitIfNeeded(activity, window)
    onBack()
}

/** Undoes the player's landscape full screen: the orientation is freed and the system bars shown. */
internal fun restorePortraitIfNeeded(activity: Activity, window: Window) {
    // Written only when set, so an orientation that is already free is left alone.
    if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
    WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
}

/**
 * Output device types counted as headphones; built-in speakers and other outputs are not in the
 * set.
 */
private val HEADPHONE_TYPES = setOf(
    AudioDeviceInfo.TYPE_WIRED_HEADSET,
    AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
    AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
    AudioDeviceInfo.TYPE_USB_HEADSET,
    AudioDeviceInfo.TYPE_HEARING_AID,
    AudioDeviceInfo.TYPE_BLE_HEADSET,
)

/** Outputs that go to the listener's ears: wired, Bluetooth, USB and BLE headsets, hearing aids. */
internal fun isHeadphonesDevice(device: AudioDeviceInfo): Boolean = device.type in HEADPHONE_TYPES

/**
 * The system took the audio away (headphones out): a playing player pauses and remembers that, so
 * that putting headphones back can resume it.
 */
internal fun pauseBySystem(
    exoPlayer: ExoPlayer,
    playbackVm: PlayerPlaybackVm,
    pausedByNoisy: MutableState<Boolean>,
    updatePlayWhenReady: Boolean,
) {
    // Returns when the player wasn't meant to play, so the flag is set only when this pause
    // actually stopped something.
    if (!exoPlayer.playWhenReady) return
    exoPlayer.pause()
    pausedByNoisy.value = true
    // The caller chooses whether the view model's playWhenReady also goes false.
    if (updatePlayWhenReady) playbackVm.setPlayWhenReady(false)
}

/**
 * Resumes what [pauseBySystem] paused, once headphones are back, and only while the screen is seen
 * (started, or in picture-in-picture).
 */
internal fun resumeAfterNoisyIfPossible(
    activity: Activity,
    owner: LifecycleOwner,
    audioManager: AudioManager,
    exoPlayer: ExoPlayer,
    playbackVm: PlayerPlaybackVm,
    pausedByNoisy: MutableState<Boolean>,
) {
    if (!pausedByNoisy.value) return
    // The screen counts as seen when started or in picture-in-picture; otherwise the flag is kept
    // for a later call.
    val seen = owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) || activity.isInPictureInPictureMode
    if (!seen) return
    // With no headphone-type output, e.g. only the speaker, nothing resumes and the flag stays
    // set, so a later reconnect can still resume.
    if (audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).none(::isHeadphonesDevice)) return
    pausedByNoisy.value = false
    exoPlayer.play()
    // The view model's flag is set back, so a later reload starts playing.
    playbackVm.setPlayWhenReady(true)
}
