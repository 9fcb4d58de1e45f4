/*
 * Keeps the player's episode, quality, play-when-ready flag, last position and a pending seek in a
 * SavedStateHandle, exposing most of them as StateFlows read straight from the handle.
 * initIfNeeded seeds values from the opening arguments but only fills what is still blank or
 * unset, so a recreated screen keeps its restored state. During playback, updatePosition records
 * the position only after it has moved 1.5 s or more, using an in-memory copy of the last written
 * value. selectEpisode resets that position. A pending seek uses -1 as none and is read once
 * through consumePendingSeekMs.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.flow.StateFlow

/**
 * Хранит состояние плеера в SavedStateHandle, чтобы оно переживало смену конфигурации.
 */
@HiltViewModel
class PlayerPlaybackVm @Inject constructor(
    private val savedState: SavedStateHandle
) : ViewModel() {

    private companion object {
        const val KEY_EPISODE_ID = "player.episodeId"
        const val KEY_PREFERRED_QUALITY = "player.preferredQuality"
        const val KEY_LAST_POS_MS = "player.lastPosMs"
        const val KEY_LAST_POS_EP = "player.lastPosEpisodeId"
        const val KEY_PLAY_WHEN_READY = "player.playWhenReady"
        const val KEY_PENDING_SEEK_MS = "player.pendingSeekMs"
    }

    val episodeId: StateFlow<String> = savedState.getStateFlow(KEY_EPISODE_ID, "")

    val preferredQuality: StateFlow<String> = savedState.getStateFlow(KEY_PREFERRED_QUALITY, "")

    val lastPositionMs: StateFlow<Long> = savedState.getStateFlow(KEY_LAST_POS_MS, 0L)

    val lastPositionEpisodeId: StateFlow<String> = savedState.getStateFlow(KEY_LAST_POS_EP, "")

    val playWhenReady: StateFlow<Boolean> = savedState.getStateFlow(KEY_PLAY_WHEN_READY, true)

    /**
     * Last position written to the handle, reread from it on creation. updatePosition compares
     * against this copy instead of the handle, and every method that writes the position keeps the
     * two in step.
     */
    private var lastPersistedPosMs: Long = (savedState.get<Long>(KEY_LAST_POS_MS) ?: 0L)

    fun initIfNeeded(initialEpisodeId: String, initialSeekMs: Long, initialQuality: String? = null) {
        if (episodeId.value.isBlank() && initialEpisodeId.isNotBlank()) {
            savedState[KEY_EPISODE_ID] = initialEpisodeId
            // Позиция привязывается к новому эпизоду и сбрасывается.
            savedState[KEY_LAST_POS_EP] = initialEpisodeId
            savedState[KEY_LAST_POS_MS] = 0L
            lastPersistedPosMs = 0L
        }

        // Если плеер открыт по конкретной серии с ненулевой позицией — считаем её "последней".
        if (initialEpisodeId.isNotBlank() && initialSeekMs > 0L) {
            val savedEp = savedState.get<String>(KEY_LAST_POS_EP).orEmpty()
            val savedPos = savedState.get<Long>(KEY_LAST_POS_MS) ?: 0L
            val pendingSeek = savedState.get<Long>(KEY_PENDING_SEEK_MS) ?: -1L

            // On a first open, the block above has just bound the position to this episode at 0,
            // so the start offset is primed; a restored positive position is left alone.
            if ((savedEp.isBlank() || savedEp == initialEpisodeId) && savedPos <= 0L) {
                primePositionForEpisode(initialEpisodeId, initialSeekMs)
            }

            // Отложенный seek сохраняется, только если он ещё не задан.
            if (pendingSeek < 0L) {
                setPendingSeekMs(initialSeekMs)
            }
        }

        // Качество фиксируем только если ещё не задано.
        if (!initialQuality.isNullOrBlank() && preferredQuality.value.isBlank()) {
            savedState[KEY_PREFERRED_QUALITY] = initialQuality
        }
    }

    /**
     * Сохраняет стартовую позицию эпизода, если она положительная.
     */
    fun primePositionForEpisode(episodeId: String, positionMs: Long) {
        if (episodeId.isBlank()) return
        if (positionMs <= 0L) return

        savedState[KEY_LAST_POS_EP] = episodeId
        savedState[KEY_LAST_POS_MS] = positionMs
        lastPersistedPosMs = positionMs
    }

    fun selectEpisode(id: String, seekMs: Long) {
        if (id.isBlank()) return
        savedState[KEY_EPISODE_ID] = id
        savedState[KEY_LAST_POS_EP] = id
        savedState[KEY_LAST_POS_MS] = 0L
        lastPersistedPosMs = 0L
        setPendingSeekMs(seekMs)
    }

    fun setPreferredQuality(quality: String) {
        savedState[KEY_PREFERRED_QUALITY] = quality
    }

    fun setPlayWhenReady(value: Boolean) {
        savedState[KEY_PLAY_WHEN_READY] = value
    }

    /**
     * Example: after writing 10000, a report of 11000 is skipped and 11600 is written; a jump back
     * to 8000 also counts because the difference is absolute.
     */
    fun updatePosition(currentEpisodeId: String, positionMs: Long) {
        if (currentEpisodeId.isBlank()) return
        // пишем, только если позиция сдвинулась на 1.5 с и больше
        if (abs(positionMs - lastPersistedPosMs) < 1500) return
        lastPersistedPosMs = positionMs
        savedState[KEY_LAST_POS_EP] = currentEpisodeId
        savedState[KEY_LAST_POS_MS] = positionMs
    }

    fun setPendingSeekMs(ms: Long) {
        savedState[KEY_PENDING_SEEK_MS] = ms
    }

    /**
     * A stored 0 is returned as 0, not null. After a read, -1 is written back, so a second call
     * returns null until a new seek is set.
     */
    fun consumePendingSeekMs(): Long? {
        val v = savedState.get<Long>(KEY_PENDING_SEEK_MS) ?: -1L
        if (v < 0L) return null
        savedState[KEY_PENDING_SEEK_MS] = -1L
        return v
    }
}
