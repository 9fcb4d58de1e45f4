/*
 * Turns typed search text into a paged list of titles. setQuery writes the text into a state flow,
 * and paging debounces it, drops repeats and switches to a new repository pager for each query,
 * cancelling the previous one. The results are cached in the view model scope, so collectors share
 * one stream.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.domain.model.TitleShort
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

@HiltViewModel
class SearchVm @Inject constructor(
    private val repo: TitlesRepository
) : ViewModel() {

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    /**
     * This setter has no throttling of its own, because the debounce in paging absorbs rapid
     * keystrokes.
     */
    fun setQuery(value: String) { _query.value = value }

    /**
     * Typing "ab" and then "abc" within 350 ms emits only "abc". Repeats are compared before
     * trimming, so "ab" followed by "ab " still starts a new search.
     */
    val paging: Flow<PagingData<TitleShort>> =
        _query
            .debounce(350.toDuration(DurationUnit.MILLISECONDS))
            .distinctUntilChanged()
            .flatMapLatest { value ->
                val q = value.trim()
                // Queries shorter than two characters yield no results
                if (q.length < 2) flowOf(PagingData.empty<TitleShort>()) else repo.pager(q, 30)
            }
            .cachedIn(viewModelScope)
}
